/*
 * Metal look and feel that, instead of beeping on invalid input, prints the offending component
 * and logs it as a Swing warning.
 */
package Sight.Agents.util;

import Sight.io.Output;

import java.awt.Component;

import javax.swing.plaf.metal.MetalLookAndFeel;

class FeelErrors extends MetalLookAndFeel {
	public void provideErrorFeedback(Component component)
	{
		String msg="Problem with "+component.getClass().getName()+":\n"+component;
		System.out.println(msg);
		Output.w("Swing", msg);
	}
}
