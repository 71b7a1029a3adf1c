/*
 * Runs a startup sequence of up to three steps and then starts a KineticEngine. It also routes the
 * host activity's lifecycle, dialog, menu, back-key and result calls to whichever of these state
 * marks as current. Each run method sets state. onFirstStepDone and onSecondStepDone drop their
 * step and call advanceStep, which starts the next step. A missing first or third step is skipped.
 * When the third step is done, startEngine sets STEP_READY, and from then on calls reach the
 * engine. A plugin, if set, gets every activity result whatever the state.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.RelativeLayout;
import jp.co.talrovo.common.ActivityBase;
import jp.co.talrovo.common.ActivityDialogs;
import jp.co.talrovo.common.BaseDialogHelper;
import jp.co.talrovo.common.VaUtil;

public class ActivityStepController
{
	/**
	 * Stage values in the order the sequence visits them. Between STEP_INITIAL and STEP_FIRST,
	 * runInitialStep sets state to 98, so state can hold a value outside these constants.
	 */
	final static private int STEP_INITIAL = 0;
	final static private int STEP_FIRST = 1;
	final static private int STEP_SECOND = 2;
	final static private int STEP_THIRD = 3;
	final static private int STEP_READY = 4;

	public int state = STEP_INITIAL;
	Activity activity = null;
	private KineticEngine engine = null;
	/**
	 * Kept from onCreate until startEngine passes it to engine.onCreate at the end of the
	 * sequence.
	 */
	private Bundle savedState = null;
	private RelativeLayout rootLayout = null;
	private ActivityBase firstStep = null;
	private BaseDialogHelper secondStep = null;
	private ActivityDialogs thirdStep = null;
	private KineticCallbacks helper = null;
	private PluginBase plugin = null;
	
	public ActivityStepController(Activity activity) {
		this.activity = activity;
		this.state = STEP_INITIAL;
		this.savedState = null;
		this.rootLayout = null;
		this.firstStep = null;
		this.secondStep = null;
		this.thirdStep = null;
		this.helper = null;
		this.plugin = null;

		// Built here so that setPlugin can hand it plugin data before the sequence reaches
		// startEngine.
		this.engine = new KineticEngine(activity, activity);
	}

	//----
	
	public void setFirstStep(ActivityBase step)
	{
		this.firstStep = step;
	}
	
	public void setSecondStep(BaseDialogHelper step)
	{
		this.secondStep = step;
	}
	
	public void setThirdStep(ActivityDialogs step)
	{
		this.thirdStep = step;
	}
	
	public void setPlugin(PluginBase plugin)
	{
		this.plugin = plugin;
		this.engine.setGameData(plugin);
	}

	//----
	
	public void onCreate(Bundle state)
	{
		this.savedState = state;
		
		// Android accepts requestWindowFeature only before setContentView, so this call must stay
		// ahead of the layout being set.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new RelativeLayout(activity);
		rootLayout.setBackgroundColor(Color.WHITE);
		activity.setContentView(rootLayout);
		
		this.state = STEP_INITIAL;
	}
	
	public void onNewIntent(Intent intent)
	{
		// Only the first step and the engine take new intents. In every other stage the intent is
		// dropped.
		if (this.state == STEP_FIRST) {
			this.firstStep.onNewIntent(intent);
		} else if (this.state == STEP_READY) {
			this.engine.onNewIntent(intent);
		}
	}
	
	public void onStart()
	{
		if (this.state == STEP_READY) {
			this.engine.onStart();
		}
	}

	public void onResume()
	{
		VaUtil.showCancelling(activity);

		if (activity.getExternalFilesDir(null) == null) {
			VaUtil.showOkDialog(this.activity, "エラー",
					"SD カードにアクセスできませんでした。アプリケーションを終了します。",
					new ActivityFinishListener(this));
		} else {
			// The first resume begins the step sequence; later resumes go on with whichever step
			// is current.
			if (this.state == STEP_INITIAL) {
				advanceStep();
			} else {
				if (this.state == STEP_FIRST) {
					this.firstStep.onStart();
				} else if (this.state == STEP_SECOND) {
					this.secondStep.showDialog();
				} else if (this.state == STEP_THIRD) {
					this.thirdStep.onStart();
				} else if (this.state == STEP_READY) {
					this.engine.onResume();
				}
			}
		}
	}
	
	public void onPause()
	{
		VaUtil.dismissProgress(activity);

		// Mirrors onResume. The second step's dialog is hidden here and shown again there, and the
		// first and third steps get onStop here and onStart there.
		if (this.state == STEP_FIRST) {
			this.firstStep.onStop();
		} else if (this.state == STEP_SECOND) {
			this.secondStep.hideDialog();
		} else if (this.state == STEP_THIRD) {
			this.thirdStep.onStop();
		} else if (this.state == STEP_READY) {
			this.engine.onPause();
		}
	}

	public void onStop()
	{
		if (this.state == STEP_READY) {
			this.engine.onStop();
		}
	}

	public void onDestroy()
	{
		VaUtil.resetProgress();

		if (this.state == STEP_SECOND) {
			this.secondStep.clearDialog();
		} else if (this.state == STEP_THIRD) {
			this.thirdStep.onDestroy();
		} else if (this.state == STEP_READY) {
			this.engine.onDestroy();
		}

		if (this.plugin != null) {
			this.plugin.onStart(activity);
		}
		
		// 変数を NULL に設定して無効化
		this.engine = null;
		this.rootLayout = null;
		this.firstStep = null;
		this.secondStep = null;
		this.thirdStep = null;
		this.helper = null;
		this.plugin = null;
		this.savedState = null;
	}

	//----
	
	public Dialog createDialog(int dialogId, Bundle bundle)
	{
		// VaUtil gets the first try at every id. Only when it returns null is the id offered to
		// the current stage. In state 0 or 98 the null is returned.
		Dialog dialog = VaUtil.createDialog(activity ,dialogId, bundle);
		if (dialog == null) {
			if (this.state == STEP_FIRST) {
				dialog = this.firstStep.onCreateDialog(dialogId, bundle);
			} else if (this.state == STEP_SECOND) {
				dialog = this.secondStep.createDialog(dialogId, bundle);
			} else if (this.state == STEP_THIRD) {
				dialog = this.thirdStep.onCreateDialog(dialogId, bundle);
			} else if (this.state == STEP_READY) {
				dialog = this.engine.onCreateDialog(dialogId, bundle);
			}
		}
		return dialog;
	}

	public void prepareDialog(int dialogId, Dialog dialog, Bundle bundle)
	{
		// Unlike createDialog, both VaUtil.updateDialog and the current stage see every dialog.
		VaUtil.updateDialog(dialogId, dialog, bundle);
		
		if (this.state == STEP_FIRST) {
			this.firstStep.onPrepareDialog(dialogId, dialog, bundle);
		} else if (this.state == STEP_SECOND) {
			this.secondStep.prepareDialog(dialogId, dialog, bundle);
		} else if (this.state == STEP_THIRD) {
			this.thirdStep.onPrepareDialog(dialogId, dialog, bundle);
		} else if (this.state == STEP_READY) {
			this.engine.onPrepareDialog(dialogId, dialog, bundle);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The plugin sees each result first. After it, only the first step or the engine also gets
		// the result.
		if (this.plugin != null) {
			this.plugin.onActivityResult(activity, requestCode, resultCode, data);
		}
		
		if (this.state == STEP_FIRST) {
			this.firstStep.onActivityResult(requestCode, resultCode, data);
		} else if (this.state == STEP_READY) {
			this.engine.onActivityResult(requestCode, resultCode, data);
		}
	}

	//----
	
	private void advanceStep()
	{
		// Each call logs state and then runs the stage that follows it: 0 runs runInitialStep, 98
		// runs runFirstStep, STEP_FIRST runs runSecondStep and STEP_SECOND runs runThirdStep. From
		// STEP_THIRD or STEP_READY it does nothing.
		VaUtil.logError("[★]", "next_step: " + this.state);
		
		if (this.state == STEP_INITIAL) {
			runInitialStep();
		} else if (this.state == 98) {
			runFirstStep();
		} else if (this.state == STEP_FIRST) {
			runSecondStep();
		} else if (this.state == STEP_SECOND) {
			runThirdStep();
		}
	}
	
	private void runInitialStep()
	{
		this.state = 98;

		// When loaded is true, this returns with state left at 98.
		if (AppConfig.loaded == false) {
			advanceStep();
		}
	}

	private void runFirstStep()
	{
		this.state = STEP_FIRST;
		
		// With no first step, advanceStep sees STEP_FIRST and goes straight on to runSecondStep.
		if (this.firstStep == null) {
			advanceStep();
		} else {
			this.firstStep.setCallback(new ExitCallbackAdapter(this));
		}
	}
	
	public void onFirstStepDone()
	{
		this.firstStep = null;
		advanceStep();
	}

	private void runSecondStep()
	{
		this.state = STEP_SECOND;
		
		// There is no null check here, so setSecondStep must have been called before the sequence
		// reaches this stage.
		this.secondStep.schedule(new PauseCallbackAdapter(this));
	}
	
	public void onSecondStepDone()
	{
		this.secondStep = null;
		advanceStep();
	}

	public void runThirdStep()
	{
		this.state = STEP_THIRD;
		
		if (this.thirdStep != null) {
			this.thirdStep.setListener(new MarketCallbackAdapter(this));
		} else {
			// A missing third step counts as done at once, which leads straight to startEngine.
			onThirdStepDone();
		}
	}
	
	/**
	 * finishActivity and dismissActivity both just call activity.finish.
	 */
	public void finishActivity()
	{
		activity.finish();
	}
	
	public void dismissActivity()
	{
		activity.finish();
	}
	
	public void onThirdStepDone()
	{
		this.thirdStep = null;
		startEngine();
	}
	
	public void startEngine()
	{
		VaUtil.cancelProgress(activity);
		
		this.state = STEP_READY;

		// The activity's onCreate, onStart and onResume all ran while state was not STEP_READY, so
		// none of them reached the engine. This replays them in Android's order.
		this.engine.onCreate(this.savedState);
		this.engine.onStart();
		this.engine.onResume();
	}
	
	public boolean onCreateMenu(Menu menu)
	{
		// Before the engine runs, this returns true without adding any items.
		return (this.state == STEP_READY)?
				this.engine.onCreateOptionsMenu(menu): true;
	}

	/**
	 * Configuration changes reach neither the steps nor the engine.
	 */
	public void onConfigurationChanged(Configuration config)
	{
	}

	public void onBackPressed()
	{
		if (this.state == STEP_READY) {
			this.engine.onBackPressed();
		}
	}

	public void onLowMemory()
	{
		if (this.state == STEP_READY) {
			this.engine.onLowMemory();
		}
	}
}
