/*
 * Runnable that passes the string captured at construction to showNameDialog on the owner's
 * KINETIC field.
 */
package jp.co.talrovo.kineticlib;

class ShowNameDialogTask implements Runnable
{
	final KineticJavaInterface owner;
	final String value;

	ShowNameDialogTask(KineticJavaInterface owner, String value)
	{
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.showNameDialog(this.value);
	}
}
