/*
 * Captures six strings at construction. When run, it passes them in the same order to
 * showEditMsgDialog on the owner's KINETIC field, on whichever thread executes it.
 */
package jp.co.talrovo.kineticlib;

class ShowEditMsgDialogTask implements Runnable
{
	final KineticJavaInterface owner;
	final String first, second, third, fourth, fifth, sixth;

	ShowEditMsgDialogTask(KineticJavaInterface owner,
			String first, String second, String third,
			String fourth, String fifth, String sixth)
	{
		this.owner = owner;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.showEditMsgDialog(
				this.first, this.second, this.third, this.fourth, this.fifth, this.sixth);
	}
}
