/*
 * Turns HTML text into a same-length map in which each visible, non-blank character outside tags,
 * comments and script blocks is replaced by one base-Radix digit of its own index. requiredDigits
 * gives how many digit positions a text needs, and each labelIt call fills one position, so the
 * maps for digits 0 up to that count minus one together spell every labelled character's index.
 * Markup, whitespace and entity text keep their characters.
 */
package Sight.tools.xCreator.htmlFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

//============================================================================================
/**
 * Maps incoming html text to an alphanumeric map: each visible character found outside of
 * tags, comments and scripts is replaced by a digit of its position, written in base Radix.
 */
//============================================================================================
public class ultiMapper {
    //------------------------------------------------------------------------------------------
    public static int Radix = 36;

    //------------------------------------------------------------------------------------------
    public ultiMapper() {

    }

    //------------------------------------------------------------------------------------------
    public int requiredDigits(String html) {
        // Multiplies R by Radix until it reaches the length, counting the base-Radix digits of the
        // largest index: length 36 gives 1 (indices 0..35), and length 37 gives 2 because 37 > 36
        // forces a step to R=1296. Lengths 0 and 1 give 0.
        int l = html.length();
        int R = 1;
        int n = 0;
        while (l > R) {
            n++;
            R *= Radix;
        }
        return n;
    }

    //------------------------------------------------------------------------------------------
    /** replaces each visible character outside of tags, comments and scripts by the given
     *  digit (counted from the right) of its index in base Radix, or by '0' when the index
     *  has fewer digits. HTML entities are skipped.
     */
    //------------------------------------------------------------------------------------------
    public String labelIt(String html, int digit) {
        // Only setCharAt edits this copy, so the result always keeps the input's length.
        StringBuffer r = new StringBuffer(html);
        boolean inTag = false;
        boolean inComment = false;
        boolean inScript = false;
        char dig = 0;
        String Digit = null;
        String scriptStart = "<script";
        String scriptEnd = "</script";
        for (int i = 0; i < html.length(); i += 1) {
            char c = html.charAt(i);
            try {
                // ignore javascript:
                if (inScript) {
                    if (html.regionMatches(true, i, scriptEnd, 0, scriptEnd.length())) {
                        // The 8 characters of '</script' plus the loop increment step past the
                        // closing '>'.
                        i += scriptEnd.length();
                        inScript = false;
                        inTag = false;
                    }
                    continue;
                } else {
                    if (html.regionMatches(true, i, scriptStart, 0, scriptStart.length())) {
                        // Everything from here to the next '</script', including the opening tag's
                        // attributes, stays unlabelled; matching ignores case.
                        i += scriptStart.length();
                        inScript = true;
                        continue;
                    }
                }
                // ignore comments:
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            if (inComment) {
                try {
                    if (html.charAt(i + 0) == '-') {
                        if (html.charAt(i + 1) == '-') {
                            if (html.charAt(i + 2) == '>') {
                                inComment = false;
                                inTag = false;
                                i += 2;
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException exc) {
                    // With too few characters left to check for '-->', scanning stops and the rest
                    // of the text is left unchanged.
                    break;
                }
            } else {// ignore all tags, similar to comments

                if (inTag) {// ignore manipulator tokens
                    if (c == '>') {
                        inTag = false;
                    }
                } else {
                    if (c == '<') {
                        inTag = true;
                        try {
                            // '<!--' switches to comment mode, which only '-->' ends; any other
                            // '<' starts a tag that ends at the next '>'.
                            if (html.charAt(i + 1) == '!') {
                                if (html.charAt(i + 2) == '-') {
                                    if (html.charAt(i + 3) == '-') {
                                        inTag = false;
                                        inComment = true;
                                        i += 4;
                                    }
                                }
                            }
                        } catch (StringIndexOutOfBoundsException exc) {
                            break;
                        }
                    } else {
                        if (" \r\n\f\t".indexOf(c) >= 0) {
                        } else {
                            // we may try to get new digit,
                            try {
                                // Index 100 is '2s' in base 36: digit 0 gives 's', digit 1 gives
                                // '2', and digit 2 reads charAt(-1), which throws and yields '0'.
                                Digit = Integer.toString(i, Radix);
                                dig = Digit.charAt(Digit.length() - digit - 1);
                            } catch (StringIndexOutOfBoundsException exc) {
                                dig = '0';
                            }
                            // now jump over HTML entities
                            if (c == '&') {
                                // The entity ends at the next ';' or space, whichever comes first;
                                // setting i there lets the loop increment step past it, so '&amp;'
                                // stays as written. With neither found, only the '&' is skipped.
                                int p = html.indexOf(';', i);
                                int sp = html.indexOf(' ', i);
                                if (sp >= 0 && (p < 0 || sp < p)) {
                                    p = sp;
                                }
                                if (p >= 0) {
                                    i = p;
                                }
                            } else {
                                r.setCharAt(i, dig);
                            }
                        }
                    }

                }

            }
        }
        return r.toString();
    }

    //------------------------------------------------------------------------------------------
    public static void main(String[] args) {
        ultiMapper ultiMapper1 = new ultiMapper();
        try {
            // Reads a fixed local HTML file, rejoins its lines with '\n', and prints the text
            // followed by its digit-0 map.
            File f = new File("E:\\JBuilder\\Sight_200\\NCBI_Search_long.htm");
            BufferedReader reader = new BufferedReader(new FileReader(f));
            StringBuffer b = new StringBuffer((int) f.length());
            String s;
            while ((s = reader.readLine()) != null) {
                b.append(s);
                b.append('\n');
            }
            System.out.println(b);
            System.out.println(
                    ultiMapper1.labelIt(new String(b), 0)
            );
        } catch (Exception exc) {
            if (exc != null) System.out.println(exc.getMessage());
            exc.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------------------
}
//============================================================================================
