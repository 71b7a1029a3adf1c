package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.ActivityDialogs;

/**
 * Confirming the third step starts the engine; cancelling or dismissing it finishes the activity.
 */
class MarketCallbackAdapter implements ActivityDialogs.Listener {

	final ActivityStepController controller;

	MarketCallbackAdapter(ActivityStepController controller) {
		this.controller = controller;
	}

	@Override
	public void onConfirm() {
		this.controller.onThirdStepDone();
	}

	@Override
	public void onCancel() {
		this.controller.finishActivity();
	}

	@Override
	public void onDismiss() {
		this.controller.dismissActivity();
	}

}
