package Sight.tools.xStalker;

import java.util.Collection;

/**
 * Generator of a landmark agent: the signature agent of xSignature.rMaker, with the stalker
 * signatures the frame has found and its fields.
 */
public class rMaker extends Sight.tools.xSignature.rMaker {

  public String create_robot(Object controlComponent) {
    frmStalker f = (frmStalker)controlComponent;
    signatures = f.sig;
    fields = f.jFields;
    return super.create_robot(f);
  }

  protected void writeSignatures() {
    super.writeSignatures();
    p("s.groups = " + ((stalkerSignatures)signatures).groups.toJava() + ";");
  }

  public void addImportStatements(Collection b) {
    super.addImportStatements(b);
    b.add("Sight.Stalker.*");
    b.add("Sight.tools.xStalker.Signature");
  }
}
