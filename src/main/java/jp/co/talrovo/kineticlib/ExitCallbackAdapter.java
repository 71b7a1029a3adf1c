package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.ActivityBase;

/**
 * The first step's finish moves the controller on to the second step.
 */
class ExitCallbackAdapter implements ActivityBase.Callback {

	final ActivityStepController controller;

	ExitCallbackAdapter(ActivityStepController controller) {
		this.controller = controller;
	}

	@Override
	public void onFinish() {
		this.controller.onFirstStepDone();
	}

}
