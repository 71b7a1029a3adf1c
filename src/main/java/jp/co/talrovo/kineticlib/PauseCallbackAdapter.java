package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.BaseDialogHelper;

/**
 * The second step's completion moves the controller on to the third step.
 */
class PauseCallbackAdapter implements BaseDialogHelper.DialogCallback {

	final ActivityStepController controller;

	PauseCallbackAdapter(ActivityStepController controller) {
		this.controller = controller;
	}

	@Override
	public void onComplete() {
		this.controller.onSecondStepDone();
	}

}
