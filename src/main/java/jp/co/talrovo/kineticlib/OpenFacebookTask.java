package jp.co.talrovo.kineticlib;

/**
 * Forwards both captured strings, in order, to openFacebook when run.
 */
class OpenFacebookTask implements Runnable
{
	final KineticJavaInterface owner;
	final String url, message;

	OpenFacebookTask(KineticJavaInterface owner, String url, String message)
	{
		this.owner = owner;
		this.url = url;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.openFacebook(this.url, this.message);
	}
}
