/*
 * Keeps in content the longest common prefix of every string passed to mind; the first call simply
 * stores it.
 */
package Sight.tools.xSignature;

public class xRight
{
	public String content=null;
	public void mind(String s)
	{
		if(content==null) {content=s;return;}
		if(s.length()<content.length())
			content=content.substring(0,s.length());
		for(int i=0;i<content.length();i++)
			if(s.charAt(i)!=content.charAt(i))
			{
				content=content.substring(0,i);
				return;
			}
	}
	
	public xRight() {
	}
}
