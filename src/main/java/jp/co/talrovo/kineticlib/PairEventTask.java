package jp.co.talrovo.kineticlib;

/**
 * Forwards both captured strings, in order, to onPairEvent when run.
 */
class PairEventTask implements Runnable
{
	final KineticJavaInterface owner;
	final String first, second;

	PairEventTask(KineticJavaInterface owner, String first, String second)
	{
		this.owner = owner;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.onPairEvent(this.first, this.second);
	}
}
