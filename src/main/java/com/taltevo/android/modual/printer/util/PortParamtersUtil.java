/*
 * Decides whether a printer port description is usable: it must be non-null, of type 4, 3 or 2,
 * and carry the address that its type needs.
 */
package com.taltevo.android.modual.printer.util;

import com.gprinter.io.PortParameters;

public class PortParamtersUtil {

	public static Boolean check(PortParameters parameter) {
		boolean chk = false;

		if (parameter == null) {
			return chk;
		}
        int type = parameter.getPortType();

        // 4: bluetooth, 3: ethernet, 2: usb
        if (type == 4) {
			if (!parameter.getBluetoothAddr().equals("")) {
				chk = true;
			}
		} else if (type == 3) {
			if (!parameter.getIpAddr().equals("")) {
				// A network port also needs a nonzero port number, and any other port type returns
				// false.
				if (parameter.getPortNumber() != 0) {
					chk = true;
				}
			}
		} else if (type == 2) {
			if (!parameter.getUsbDeviceName().equals("")) {
				chk = true;
			}
		}

		return chk;
	}
}
