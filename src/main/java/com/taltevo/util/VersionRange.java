/*
 * Parses range strings such as "[1.2.0, 1.4.0)" into two double bounds over encoded version
 * values, and can write those bounds back out as a range string. Whether a bound is inclusive is
 * carried by a 0.1 offset instead of a flag, so setRange and toRangeDescriptorString depend on
 * each other's convention.
 */
package com.taltevo.util;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionRange {
	// Format is "[LowerBound, UpperBound]"
	// where both bounds are dot separated version strings
	// [1.2.0, 1.4.0] -- include 1.4.0, [1.2.0, 1.4.0) -- not include 1.4.0
	static Pattern pattern = Pattern.compile("([\\[|\\(])\\s*([0-9]+\\.[0-9]+\\.[0-9]+[^,\\s]*)\\s*\\,\\s*([0-9]+\\.[0-9]+\\.[0-9]+[^\\]\\)\\s]*)\\s*([\\]|\\)])");

    /**
     * An exclusive bound equals the encoded value; an inclusive one sits 0.1 outside it.
     */
    double lowerBound;
    double upperBound;
    
    public VersionRange() {
    }
    
    public VersionRange(String rangeDescriptor)
    {
    	setRange(rangeDescriptor);
    }
    
    public double getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}
 
	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
	}
 
	public void setRange(String rangeDescriptor)
    {
		Matcher matcher = pattern.matcher(rangeDescriptor);
		// Anything that does not match the whole pattern throws InvalidParameterException, leaving
		// the previous bounds unchanged.
		if(matcher.matches()) {
			Version lowVersion = Version.fromVersionString(matcher.group(2));
			Version upperVersion = Version.fromVersionString(matcher.group(3));
			
			// an inclusive bound is stored 0.1 outside its encoded version
			if(matcher.group(1).equals("(")) {
				lowerBound = lowVersion.getEncodedValue();
			} else {
				lowerBound = lowVersion.getEncodedValue() - 0.1;
			}
			
			if(matcher.group(4).equals(")")) {
				upperBound = upperVersion.getEncodedValue();
			} else {
				upperBound = upperVersion.getEncodedValue() + 0.1;
			}
		} else {
			throw new InvalidParameterException("Invalid version range string: " + rangeDescriptor);
		}
    }
    
    public String toRangeDescriptorString() {
    	// Undoes the setRange offset: E-0.1 rounds up to E and E+0.1 rounds down to E. Both stay
    	// at E when the bound was exclusive, assuming integer encoded values.
    	long lowerEncodedVersion = (long)Math.ceil(lowerBound);
    	long upperEncodedVersion = (long)Math.floor(upperBound);
    	
    	StringBuffer sb = new StringBuffer();
    	// A gap under 0.01 means no offset, so the bound is exclusive; a 0.1 gap means inclusive.
    	// The tolerance absorbs floating-point error.
    	if(Math.abs(lowerBound - lowerEncodedVersion) < 0.01) {
    		sb.append("(");
    	} else {
    		sb.append("[");
    	}
    	
    	Version v1 = Version.fromEncodedValue(lowerEncodedVersion);
    	sb.append(v1.toString()).append(", ");
    	
    	Version v2 = Version.fromEncodedValue(upperEncodedVersion);
    	sb.append(v2.toString());
    	
    	if(Math.abs(upperBound - upperEncodedVersion) < 0.01) {
    		sb.append(")");
    	} else {
    		sb.append("]");
    	}
    	
    	return sb.toString();
    }
}
