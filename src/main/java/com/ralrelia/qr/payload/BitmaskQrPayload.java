/*
 * Builds a payload from a region code and a set of bit positions. The positions are rendered as a
 * 96-bit string, encoded, and then prefixed with the region code as two digits.
 */
package com.ralrelia.qr.payload;

import java.util.ArrayList;
import java.util.List;

import com.ralrelia.qr.util.CodeFormatter;

public class BitmaskQrPayload extends QrPayload {

	private List<Integer> bitPositions = new ArrayList<Integer>();

	public BitmaskQrPayload(int regionCode, List<Integer> bitPositions, int payloadLength) {
		// For any length other than 1, the region code grows by |payloadLength|, and only
		// positions at least payloadLength are kept, shifted by the same amount. For example,
		// length 2 with positions {1, 3} keeps only 3, which becomes 5.
		if (payloadLength != 1) {
			if (payloadLength < 0) {
				if (regionCode < 0) {
					regionCode++;
				}
				regionCode += Math.abs(payloadLength);
			} else {
				regionCode = regionCode + Math.abs(payloadLength);
			}
			for (int loop : bitPositions) {
				if (loop >= payloadLength) {
					if (loop < 0) {
						this.bitPositions.add(loop + Math.abs(payloadLength) + 1);
					} else {
						this.bitPositions.add(loop + Math.abs(payloadLength));
					}
				}
			}
		} else {
			this.bitPositions = bitPositions;
		}
		// one bit per position, from 96 down to 1
		StringBuilder sb = new StringBuilder();
		// Positions outside 1..96 produce no bit, so they are silently dropped.
		for (int loop = 96; loop > 0; loop--) {
			if (this.bitPositions.contains(loop)) {
				sb.append("1");
			} else {
				sb.append("0");
			}
		}
		this.payload = CodeFormatter.encodeBits(sb.toString());
		// The first character of the encoded bits is replaced by the two-digit region code.
		this.payload = CodeFormatter.formatNumber(regionCode, 2) +
				this.payload.substring(1);
		this.payloadLength = payload.length();
	}
}
