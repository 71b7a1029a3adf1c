package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.VaUtil;

/**
 * OK on the alert only closes it.
 */
class EmptyCallback implements VaUtil.OkListener {

	final KineticEngine engine;

	EmptyCallback(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onConfirm() {
	}

}
