// Stand-in for WebMacro's org.webmacro.Template (not served): a loaded template, merged by Apache
// Velocity.
package org.webmacro;

public class Template implements Macro {

    org.apache.velocity.Template template;

    Template(org.apache.velocity.Template template) {
        this.template = template;
    }

    public void write(FastWriter out, Context context) {
        template.merge(context, out);
    }
}
