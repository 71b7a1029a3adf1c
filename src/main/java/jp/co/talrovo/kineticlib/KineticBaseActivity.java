/*
 * A base Activity that hands each lifecycle, dialog, menu, activity-result, configuration, back
 * and low-memory callback to one ActivityStepController. The four add methods only pass their
 * argument to the matching controller setter.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import jp.co.talrovo.common.ActivityBase;
import jp.co.talrovo.common.ActivityDialogs;
import jp.co.talrovo.common.BaseDialogHelper;

public abstract class KineticBaseActivity extends Activity {

	/**
	 * Built during field initialization with this activity, so it already exists when a subclass
	 * constructor or onCreate calls an add method.
	 */
	private ActivityStepController lifecycleDelegate = new ActivityStepController(this);

	public void addCallback(ActivityBase listener){
		lifecycleDelegate.setFirstStep(listener);
	}

	public void addListener(BaseDialogHelper listener){
		lifecycleDelegate.setSecondStep(listener);
	}

	public void addObserver(ActivityDialogs listener){
		lifecycleDelegate.setThirdStep(listener);
	}

	public void addMarketListener(PluginBase listener) {
		lifecycleDelegate.setPlugin(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In every lifecycle hook here, super runs first, so the controller sees each event after
		// the framework's own handling.
		lifecycleDelegate.onCreate(savedInstanceState);
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		lifecycleDelegate.onNewIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		lifecycleDelegate.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleDelegate.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleDelegate.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleDelegate.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleDelegate.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args){
		return lifecycleDelegate.createDialog(id, args);
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args){
		lifecycleDelegate.prepareDialog(id, dialog, args);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Here the controller runs before super, the reverse of the lifecycle hooks.
		lifecycleDelegate.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The controller's return value alone decides whether the menu is shown.
		return lifecycleDelegate.onCreateMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		lifecycleDelegate.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed(){
		// super.onBackPressed is not called, so the platform's default of finishing the activity
		// happens only if the controller does it.
		lifecycleDelegate.onBackPressed();
	}

	@Override
	public void onLowMemory() {
		// The controller again runs before super.
		lifecycleDelegate.onLowMemory();
		super.onLowMemory();
	}
}
