/*
 * Decodes a string one character at a time through a fixed substitution: separators pass through,
 * each of 0-9 and a-z maps to a table value that is shifted back by a day count and written as a
 * base-36 digit, and the final character is kept as it is. toBase36 turns each shifted value into
 * its character. A day count of 9 first truncates the input; any other count is reduced by one
 * before use.
 */
package app;

public class CodeConverter {
	/**
	 * Builds digits least significant first; a value in 0..35 yields exactly one character, so 10
	 * gives "a" and 35 gives "z". A negative value returns an empty string because the loop never
	 * runs.
	 */
	private String toBase36(int i) {
		if (i == 0)
			return new String("0");
		else {
			String code = new String();
			while (i > 0) {
				int digit = i % 36;
				if (digit < 10)
					code += Integer.toString(digit);
				else
					code += (char) ('a' + (digit - 10));
				i = i / 36;
			}
			return code;
		}
	}

	public StringBuffer convert(String encodedUrl, int daysDiff) {
		// For 9 the input is cut 8 characters before its last "9": in "abcdefghij9xyz" the last
		// "9" is at index 10, so "ab" remains. That last "9" must sit at index 9 or later, or a
		// substring call throws. For 9 the shift stays 9; other counts drop by one, so 0 becomes
		// -1 and selects the unshifted values.
		if (daysDiff == 9)
			encodedUrl = encodedUrl.substring(0, encodedUrl.lastIndexOf(String
					.valueOf(daysDiff)) - (daysDiff - 1));
		else
			daysDiff--;
		// process to remove last character
		StringBuffer temp = new StringBuffer(encodedUrl.substring(0,
				encodedUrl.length() - 1));
		// temp holds every character but the last; an empty input makes the substring above throw.
		StringBuffer decodedUrl = new StringBuffer();
		for (int i = 0; i < temp.length(); i++) {
			char c = temp.charAt(i);
			String s = String.valueOf(c);
			// Separators skip the switch and are appended with s still holding the separator
			// itself.
			if (!(s.equals("/") || s.equals(":") || s.equals("-") || s
					.equals("."))) {
				// Each case picks a table value v; with a negative day count v is used directly,
				// otherwise (v - daysDiff + 36) % 36 steps v back daysDiff places around 36. With
				// v = 1 and daysDiff = 2 that is 35, which toBase36 writes as "z". The added 36
				// keeps the result non-negative while daysDiff is at most 36.
				switch (c) {
				case '0':
					if (daysDiff < 0)
						s = toBase36(27);
					else
						s = toBase36((27 - daysDiff + 36) % 36);
					break;
				case '1':
					if (daysDiff < 0)
						s = toBase36(7);
					else
						s = toBase36((7 - daysDiff + 36) % 36);
					break;
				case '2':
					if (daysDiff < 0)
						s = toBase36(15);
					else
						s = toBase36((15 - daysDiff + 36) % 36);
					break;
				case '3':
					if (daysDiff < 0)
						s = toBase36(20);
					else
						s = toBase36((20 - daysDiff + 36) % 36);
					break;
				case '4':
					if (daysDiff < 0)
						s = toBase36(33);
					else
						s = toBase36((33 - daysDiff + 36) % 36);
					break;
				case '5':
					if (daysDiff < 0)
						s = toBase36(28);
					else
						s = toBase36((28 - daysDiff + 36) % 36);
					break;
				case '6':
					if (daysDiff < 0)
						s = toBase36(24);
					else
						s = toBase36((24 - daysDiff + 36) % 36);
					break;
				case '7':
					if (daysDiff < 0)
						s = toBase36(30);
					else
						s = toBase36((30 - daysDiff + 36) % 36);
					break;
				case '8':
					if (daysDiff < 0)
						s = toBase36(12);
					else
						s = toBase36((12 - daysDiff + 36) % 36);
					break;
				case '9':
					if (daysDiff < 0)
						s = toBase36(19);
					else
						s = toBase36((19 - daysDiff + 36) % 36);
					break;

				case 'a':
					if (daysDiff < 0)
						s = toBase36(17);
					else
						s = toBase36((17 - daysDiff + 36) % 36);
					break;
				case 'b':
					// A value of 0, here or wherever a shift lands on 0, goes through toBase36's
					// zero branch and gives "0" rather than an empty string.
					if (daysDiff < 0)
						s = toBase36(0);
					else
						s = toBase36((0 - daysDiff + 36) % 36);
					break;
				case 'c':
					if (daysDiff < 0)
						s = toBase36(32);
					else
						s = toBase36((32 - daysDiff + 36) % 36);
					break;
				case 'd':
					if (daysDiff < 0)
						s = toBase36(18);
					else
						s = toBase36((18 - daysDiff + 36) % 36);
					break;
				case 'e':
					if (daysDiff < 0)
						s = toBase36(4);
					else
						s = toBase36((4 - daysDiff + 36) % 36);
					break;
				case 'f':
					if (daysDiff < 0)
						s = toBase36(11);
					else
						s = toBase36((11 - daysDiff + 36) % 36);
					break;
				case 'g':
					if (daysDiff < 0)
						s = toBase36(16);
					else
						s = toBase36((16 - daysDiff + 36) % 36);
					break;
				case 'h':
					if (daysDiff < 0)
						s = toBase36(25);
					else
						s = toBase36((25 - daysDiff + 36) % 36);
					break;
				case 'i':
					if (daysDiff < 0)
						s = toBase36(1);
					else
						s = toBase36((1 - daysDiff + 36) % 36);
					break;
				case 'j':
					if (daysDiff < 0)
						s = toBase36(23);
					else
						s = toBase36((23 - daysDiff + 36) % 36);
					break;
				case 'k':
					if (daysDiff < 0)
						s = toBase36(35);
					else
						s = toBase36((35 - daysDiff + 36) % 36);
					break;
				case 'l':
					if (daysDiff < 0)
						s = toBase36(14);
					else
						s = toBase36((14 - daysDiff + 36) % 36);
					break;
				case 'm':
					if (daysDiff < 0)
						s = toBase36(3);
					else
						s = toBase36((3 - daysDiff + 36) % 36);
					break;
				case 'n':
					if (daysDiff < 0)
						s = toBase36(29);
					else
						s = toBase36((29 - daysDiff + 36) % 36);
					break;
				case 'o':
					if (daysDiff < 0)
						s = toBase36(10);
					else
						s = toBase36((10 - daysDiff + 36) % 36);
					break;
				case 'p':
					if (daysDiff < 0)
						s = toBase36(13);
					else
						s = toBase36((13 - daysDiff + 36) % 36);
					break;
				case 'q':
					if (daysDiff < 0)
						s = toBase36(6);
					else
						s = toBase36((6 - daysDiff + 36) % 36);
					break;
				case 'r':
					if (daysDiff < 0)
						s = toBase36(22);
					else
						s = toBase36((22 - daysDiff + 36) % 36);
					break;
				case 's':
					if (daysDiff < 0)
						s = toBase36(2);
					else
						s = toBase36((2 - daysDiff + 36) % 36);
					break;
				case 't':
					if (daysDiff < 0)
						s = toBase36(8);
					else
						s = toBase36((8 - daysDiff + 36) % 36);
					break;
				case 'u':
					if (daysDiff < 0)
						s = toBase36(31);
					else
						s = toBase36((31 - daysDiff + 36) % 36);
					break;
				case 'v':
					if (daysDiff < 0)
						s = toBase36(34);
					else
						s = toBase36((34 - daysDiff + 36) % 36);
					break;
				case 'w':
					if (daysDiff < 0)
						s = toBase36(21);
					else
						s = toBase36((21 - daysDiff + 36) % 36);
					break;
				case 'x':
					if (daysDiff < 0)
						s = toBase36(9);
					else
						s = toBase36((9 - daysDiff + 36) % 36);
					break;
				case 'y':
					if (daysDiff < 0)
						s = toBase36(5);
					else
						s = toBase36((5 - daysDiff + 36) % 36);
					break;
				case 'z':
					if (daysDiff < 0)
						s = toBase36(26);
					else
						s = toBase36((26 - daysDiff + 36) % 36);
					break;
				default:
					// characters outside 0-9 and a-z are dropped
					continue;
				}
			}
			// A mapped character contributes exactly one character here when its shifted value
			// lies in 0..35.
			decodedUrl.append(s);
		}
		// process to append last character
		return decodedUrl
				.append(encodedUrl.charAt(encodedUrl.length() - 1));
	}
}
