/*
 * Runnable that passes the string captured at construction to shareOnTwitter on the owner's
 * KINETIC field.
 */
package jp.co.talrovo.kineticlib;

class ShareOnTwitterTask implements Runnable
{
	final KineticJavaInterface owner;
	final String value;

	ShareOnTwitterTask(KineticJavaInterface owner, String value)
	{
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.shareOnTwitter(this.value);
	}
}
