/*
 * Builds agent source for the frame's current form by filling the template context in a fixed
 * order (base class, declarations, constructor, request submission), then reads the generated
 * code, stores it with the form and returns it.
 */
package Sight.tools;

import Sight.Generators.Form;
import Sight.tools.xCreator.robot_maker;

class FormRobotMaker extends robot_maker
  {
    private final frmCreateRobot frame;

    FormRobotMaker(frmCreateRobot frame)
      {
        this.frame = frame;

      }

    @Override
    public String getTemplateName()
      {
        return "Agent_form_only.jt";
      }

    public String create_robot(Object m)
      {
        Form form = frame.getForm();

        // Fixed base class name for the generated agent, put into the context before the write
        // steps run.
        context.put("baseClass", "Sight.Agents.Prototypes.sightGeneratedAgent");
        writeDeclarations(form);
        writeConstructor(form);
        writeRequestSubmissionPart(form);
        String s = getGeneratedCode();
        store(s, form);
        return s;
      }//create_robot
  }//class
