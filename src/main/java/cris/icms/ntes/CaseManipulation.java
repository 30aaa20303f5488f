/*
 * Title-cases a string in one pass, upper-casing a letter at a word start and lower-casing every
 * other letter; null comes back as null.
 */
package cris.icms.ntes;

/**
 * Turns the service's upper-case names into title case: "NEW DELHI" gives "New Delhi".
 */
public class CaseManipulation {

    public static String toCamelCase(String str) {
        if (str == null)
            return null;
        StringBuilder sb = new StringBuilder(str.length());
        boolean wordStart = true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isLetter(c)) {
                sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
                wordStart = false;
            } else {
                sb.append(c);
                // After a digit or an apostrophe the next letter stays lower, so "12A EXP" gives
                // "12a Exp"; any other non-letter, such as a space or a hyphen, starts a new word.
                wordStart = !Character.isDigit(c) && c != '\'';
            }
        }
        return sb.toString();
    }
}
