/*
 * Finishes the controller's activity once the user confirms the OK dialog that
 * ActivityStepController.onResume shows when the external files directory is null.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.VaUtil;

class ActivityFinishListener implements VaUtil.OkListener
{
	final ActivityStepController controller;

	ActivityFinishListener (ActivityStepController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onConfirm()
	{
		this.controller.activity.finish();
	}
}
