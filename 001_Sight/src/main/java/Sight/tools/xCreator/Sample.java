package Sight.tools.xCreator;

import Sight.Structures.Strings;
import tallaNix.msHighLightSet;

/**
 * One marked server response: the page and what the user marked in it (e_...) or the
 * signatures found (f_...).
 */
public class Sample {
    public String html;
    /**
     * The URL that relative links in html resolve against, as passed to addSample.
     */
    public String base;
    /** Marked and found ids, [field][record]. */
    public String[][] e_ids, f_ids;
    public Strings e_anchors, e_errors, e_zero, e_required, f_anchors;
    public String e_from, e_to, e_far, e_left, e_right;
    public msHighLightSet selections;
}
