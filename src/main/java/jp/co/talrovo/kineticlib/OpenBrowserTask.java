/*
 * Runnable that passes the string captured at construction to openBrowser on the owner's KINETIC
 * field.
 */
package jp.co.talrovo.kineticlib;

class OpenBrowserTask implements Runnable
{
	final KineticJavaInterface owner;
	final String value;

	OpenBrowserTask(KineticJavaInterface owner, String value)
	{
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.openBrowser(this.value);
	}
}
