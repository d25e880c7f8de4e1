/*
 * Parses a major.minor.revision string with a regular expression into three ints, and converts
 * them to and from the single long that the class comment describes; instances never change after
 * construction.
 */
package com.taltevo.util;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version major.minor.revision (anything after the revision is ignored), encoded as one number
 * that orders like the version: major * 1000000 + minor * 1000 + revision.
 */
public class Version {

	private static final Pattern PATTERN = Pattern.compile("([0-9]+)\\.([0-9]+)\\.([0-9]+).*");
	private static final long STEP = 1000;

	private final int major;
	private final int minor;
	private final int revision;

	public Version(int major, int minor, int revision) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	public static Version fromVersionString(String version) {
		// The string is trimmed first, and matches() must cover all of it, so "1.2.3-beta" gives
		// 1.2.3 and "v1.2.3" throws.
		Matcher matcher = PATTERN.matcher(version.trim());
		if (!matcher.matches()) {
			throw new InvalidParameterException("Invalid version string: " + version);
		}
		return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
				Integer.parseInt(matcher.group(3)));
	}

	public static Version fromEncodedValue(long value) {
		// Example: 1002003 / 1000000 = 1, 1002003 / 1000 % 1000 = 2 and 1002003 % 1000 = 3, which
		// gives 1.2.3.
		return new Version((int) (value / (STEP * STEP)), (int) (value / STEP % STEP), (int) (value % STEP));
	}

	public long getEncodedValue() {
		// STEP is a long, so the sum is computed in long; 1.2.3 gives (1 * 1000 + 2) * 1000 + 3 =
		// 1002003.
		return (major * STEP + minor) * STEP + revision;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + revision;
	}
}
