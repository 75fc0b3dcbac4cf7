/*
 * Builds the main screen, with three switches that start and stop the cell-checking,
 * camera-blocking and microphone-blocking services, a list of service log rows read through
 * dbHelper, and a percentage score computed from stored counts. Each switch change starts or stops
 * its service, saves an ON or OFF log row, refills logList in place so the adapter sees it, and
 * stores the state under its own key in the "pref" SharedPreferences. The switches are first set
 * from the running services before their listeners are attached. The options menu opens other
 * screens. Two dialogs run off counters and flags in the same preferences.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ShareActionProvider;
import android.widget.Switch;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.adapter.ServiceLogAdapter;
import com.lorletia.eaglesecurity_free.entity.ServiceLog;
import com.lorletia.eaglesecurity_free.service.CameraBlockService;
import com.lorletia.eaglesecurity_free.service.CellCheckingService;
import com.lorletia.eaglesecurity_free.service.MicBlockService;
import com.lorletia.eaglesecurity_free.utils.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends EagleSecurityActivity {

	/**
	 * Filled in onCreate from string resources with a trailing space, so a log row reads, for
	 * example, the label followed by ON.
	 */
	private static String cellServiceLabel;
	private static String cameraServiceLabel;
	private static String micServiceLabel;
	/**
	 * Shared by all three switch listeners; each one sets it first and then reads it when building
	 * its log text.
	 */
	String status = "";
	NotificationManager mNotifyMgr;
	DBHelper dbHelper;
	/**
	 * This is the list object the adapter holds once it is built, so the listeners clear and
	 * refill it in place rather than reassigning it.
	 */
	List<ServiceLog> logList = new ArrayList<ServiceLog>();
	ServiceLogAdapter logAdapter;
	AppDataStorage appData;
	/**
	 * Set only when the share menu item is picked; until then setShareIntent does nothing.
	 */
	private ShareActionProvider mShareActionProvider;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		cellServiceLabel = getResources().getString(R.string.check_bs) + " ";
		cameraServiceLabel = getResources().getString(R.string.camera_block) + " ";
		micServiceLabel = getResources().getString(R.string.mic_block) + " ";

		// Counts launches of this screen under the key mainActivity. The first launch stores 1.
		setStatisticValue("mainActivity", getSharedPreferences("pref", MODE_PRIVATE));
		Switch cellServiceSwitch = (Switch) findViewById(R.id.gsm_service_switch);
		Switch cameraServiceSwitch = (Switch) findViewById(R.id.camera_service_switch);
		Switch micServiceSwitch = (Switch) findViewById(R.id.mic_service_switch);

		dbHelper = new DBHelper(getApplicationContext(),
				AppDataStorage.DATABASE_VERSION);
		ListView logListView = (ListView) findViewById(R.id.log);
		// Replaces the empty list with the database rows before the adapter is built, so this is
		// the instance that the adapter and the listeners share.
		logList = dbHelper.loadServiceLogList();
		logAdapter = new ServiceLogAdapter(getApplicationContext(), 1, logList);
		logListView.setAdapter(logAdapter);
		// While the stored bs_count value is under 25, no score is computed and the un string is
		// shown instead.
		if (dbHelper.loadStatisticValue("bs_count") < 25)
			((TextView) findViewById(R.id.percent)).setText(R.string.un);
		else {
			((TextView) findViewById(R.id.percent)).setTextSize(24);
			// Ratio of today's spy count to today's total count, in floating point. It maps to a
			// percentage by bands: 0.5 gives 0.5*20+15 = 25%, 2 gives 2*7+35 = 49%, 10 gives
			// 10*0.6+70 = 76%, and 50 or more gives 95%. With no cell today, 0/0 gives NaN, which
			// fails every test and shows unknown.
			double odds = Double.valueOf(dbHelper
					.loadTodaySpyStatisticValue())
					/ Double.valueOf(dbHelper.loadTodayStatisticValue());
			// Exactly 1.0 lands in the second band, which gives 42%.
			if (odds < 1.0)
				((TextView) findViewById(R.id.percent)).setText(String
						.valueOf((int) (odds * 20 + 15)) + "%");
			else if (odds >= 1.0 && odds < 5.0)
				((TextView) findViewById(R.id.percent)).setText(String
						.valueOf((int) (odds * 7 + 35)) + "%");
			else if (odds < 50.0)
				((TextView) findViewById(R.id.percent)).setText(String
						.valueOf((int) (odds * 0.6 + 70)) + "%");
			else if (odds >= 50.0)
				((TextView) findViewById(R.id.percent)).setText("95%");
			else
				((TextView) findViewById(R.id.percent)).setText(R.string.unknown);
		}

		// Tapping the score opens StatisticActivity.
		findViewById(R.id.percent).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								StatisticActivity.class));
					}
				});

		// Reflect already running services in the switches
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 999 running services are matched by full class name. The listeners are attached
		// only after this loop, so these setChecked calls start no service and write no log row.
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(999);

		for (int i = 0; i < rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);
			if (rsi.service.getClassName().equals(
					"com.lorletia.eaglesecurity_free.service.CellCheckingService"))
				cellServiceSwitch.setChecked(true);
			if (rsi.service.getClassName().equals(
					"com.lorletia.eaglesecurity_free.service.CameraBlockService"))
				cameraServiceSwitch.setChecked(true);
			if (rsi.service.getClassName().equals(
					"com.lorletia.eaglesecurity_free.service.MicBlockService"))
				micServiceSwitch.setChecked(true);

		}
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.logo_action_bar);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.action_bar, null);
		((TextView) v.findViewById(R.id.label)).setText(R.string.about_app);
		LinearLayout backBox = (LinearLayout) v.findViewById(R.id.back_box);
		backBox.setClickable(true);
		backBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		actionBar.setCustomView(v);

		cellServiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When the switch is turned on, it starts the service, and an ongoing notification
				// is shown if the setting allows it. When it is turned off, it stops the service
				// and cancels that notification.
				status = isChecked ? "ON" : "OFF";
				mNotifyMgr = (NotificationManager) getApplicationContext()
						.getSystemService(NOTIFICATION_SERVICE);
				if (isChecked) {

					startService(new Intent(getApplicationContext(),
							CellCheckingService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

					SharedPreferences sPref = getSharedPreferences("pref",
							MODE_PRIVATE);
					// A missing icon_indicator key counts as true here, while SettingsActivity
					// shows its switch off for the same missing key.
					if (sPref.getBoolean("icon_indicator", true)) {
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								getApplicationContext())
								.setSmallIcon(R.drawable.icon).setContentTitle(
										getResources().getString(R.string.protect));

						// Creates an explicit intent for an Activity in your
						// app
						Intent resultIntent = new Intent(
								getApplicationContext(), MainActivity.class);

						// Request code 0 and flags 0; tapping the notification opens MainActivity.
						PendingIntent resultPendingIntent = PendingIntent
								.getActivity(getApplicationContext(), 0,
										resultIntent, 0);
						mBuilder.setContentIntent(resultPendingIntent);
						Notification n = mBuilder.build();
						// The ongoing flag keeps the notification from being swiped away. Id 1 is
						// the same id that cancel uses when the switch turns off.
						n.flags |= Notification.FLAG_ONGOING_EVENT;
						mNotifyMgr.notify(1, n);
					}

				} else {

					stopService(new Intent(getApplicationContext(),
							CellCheckingService.class));
					// Any exception from cancel is caught and ignored, so the log row and the
					// preference write below still run.
					try {
						mNotifyMgr.cancel(1);

					} catch (Exception e) {

					}

				}

				// The log text is the label plus status, stamped with the current time in
				// milliseconds.
				dbHelper.saveLog(new ServiceLog(cellServiceLabel + status, Calendar
						.getInstance().getTimeInMillis()));

				// Reloads every row from the database into the shared list, then notifies the
				// adapter so the new entry shows.
				logList.clear();
				logList.addAll(dbHelper.loadServiceLogList());
				logAdapter.notifyDataSetChanged();
				// commit writes synchronously before the listener returns.
				getSharedPreferences("pref", MODE_PRIVATE).edit()
						.putBoolean("gsm_service_on", isChecked).commit();

			}
		});
		// Follows the same steps as the cell switch, without a notification, and stores
		// camera_service_on.
		cameraServiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				status = isChecked ? "ON" : "OFF";
				if (isChecked) {
					startService(new Intent(getApplicationContext(),
							CameraBlockService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

				} else {

					stopService(new Intent(getApplicationContext(),
							CameraBlockService.class));
				}

				dbHelper.saveLog(new ServiceLog(cameraServiceLabel + status, Calendar
						.getInstance().getTimeInMillis()));

				logList.clear();
				logList.addAll(dbHelper.loadServiceLogList());
				logAdapter.notifyDataSetChanged();
				getSharedPreferences("pref", MODE_PRIVATE).edit()
						.putBoolean("camera_service_on", isChecked).commit();

			}
		});
		// Follows the same steps as the camera switch and stores mic_service_on.
		micServiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				status = isChecked ? "ON" : "OFF";
				if (isChecked) {
					startService(new Intent(getApplicationContext(),
							MicBlockService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
				} else {

					stopService(new Intent(getApplicationContext(),
							MicBlockService.class));
				}

				dbHelper.saveLog(new ServiceLog(micServiceLabel + status, Calendar
						.getInstance().getTimeInMillis()));
				logList.clear();
				logList.addAll(dbHelper.loadServiceLogList());
				logAdapter.notifyDataSetChanged();
				getSharedPreferences("pref", MODE_PRIVATE).edit()
						.putBoolean("mic_service_on", isChecked).commit();

			}
		});

		///////// RATE//////
		if (getSharedPreferences("pref", MODE_PRIVATE).getInt("launch_count",
				0) == 3) {
			// Shown only while launch_count is exactly 3. Either button stores 4, so the check
			// fails on later launches. Dismissing the dialog without a button leaves the count at
			// 3, and it shows again on the next launch.
			AlertDialog.Builder ad = new AlertDialog.Builder(this,
					R.style.CustomDialogTheme);
			ad.setMessage(getResources().getString(R.string.rate))
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									int launch_count = getSharedPreferences(
											"pref", MODE_PRIVATE).getInt(
											"launch_count", 0);
									getSharedPreferences("pref", MODE_PRIVATE)
											.edit()
											.putInt("launch_count",
													launch_count + 1).commit();
									// A market URI opens this app's store page.
									Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.lorletia.eaglesecurity_free"));
									startActivity(i);
								}

							})
					.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									int launch_count = getSharedPreferences(
											"pref", MODE_PRIVATE).getInt(
											"launch_count", 0);
									getSharedPreferences("pref", MODE_PRIVATE)
											.edit()
											.putInt("launch_count",
													launch_count + 1).commit();
								}

							}).show();
		}

		///////
		if (getSharedPreferences("pref", MODE_PRIVATE).getBoolean("show_msg",
				true)) {
			// Shown while show_msg is true (default true); OK sets it false. The span colors the
			// first occurrence of the just string inside info_msg. info_msg must contain that
			// string, because indexOf would give -1 and setSpan rejects a negative start.
			AlertDialog.Builder ad = new AlertDialog.Builder(this,
					R.style.CustomDialogTheme);
			String to_style = getResources().getString(R.string.info_msg);
			Spannable wordtoSpan = new SpannableString(to_style);
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.argb(255, 66, 165,
					63)), to_style.indexOf(
					getResources().getString(R.string.just), 0),
					to_style.indexOf(
							getResources().getString(R.string.just), 0)
							+ getResources().getString(R.string.just).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ad.setMessage(wordtoSpan)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									getSharedPreferences("pref", MODE_PRIVATE).edit()
											.putBoolean("show_msg", false)
											.commit();
								}

							}).show();

		}
	}

	/**
	 * A missing key reads as 0, so the first call stores 1. The read and the write are separate
	 * calls on the same preferences.
	 */
	private static void setStatisticValue(String valueName,
			SharedPreferences sPref) {
		int startCount = sPref.getInt(valueName, 0);
		sPref.edit().putInt(valueName, startCount + 1).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		// The submenu is filled from R.menu.main, and its item is always shown in the action bar
		// with the menu icon.
		SubMenu subMenu = menu.addSubMenu("Navigation Menu");
		this.getMenuInflater().inflate(R.menu.main, subMenu);
		MenuItem subMenu1Item = subMenu.getItem();
		subMenu1Item.setIcon(R.drawable._menu_3);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {

		case R.id.tracking_type: {
			startActivity(new Intent(this.getApplicationContext(),
					TrackingTypeActivity.class));
			return true;
		}

		case R.id.access_info: {
			startActivity(new Intent(this.getApplicationContext(),
					ApplicationActivity.class));
			return true;
		}

		case R.id.statistic: {
			startActivity(new Intent(this.getApplicationContext(),
					StatisticActivity.class));
			return true;
		}

		case R.id.settings: {
			startActivity(new Intent(this.getApplicationContext(),
					SettingsActivity.class));

			return true;
		}

		case R.id.share: {
			// The provider comes from the tapped item itself, and then setShareIntent fills a
			// plain-text send intent for it.
			mShareActionProvider = (ShareActionProvider) item
					.getActionProvider();
			setShareIntent(new Intent(Intent.ACTION_SEND));

			return true;
		}

		case R.id.about: {
			startActivity(new Intent(this.getApplicationContext(),
					AboutActivity.class));
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Inflates folder_popup_window into the activity's popup view group and shows it full size as
	 * a drop-down under its own layout. The finish button dismisses it.
	 */
	private void showPopupWindow(Activity context) {
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// With a non-null viewGroup, inflate attaches the views and returns viewGroup itself; with
		// null, it returns the new layout root.
		View layout = layoutInflater.inflate(R.layout.folder_popup_window,
				viewGroup);

		final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popup.setContentView(layout);

		popup.setFocusable(true);        

		Button ok = (Button) layout.findViewById(R.id.finish);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
		popup.showAsDropDown(layout);
	}

	/**
	 * The shared body is the share_content string followed directly by the store link, with a
	 * fixed subject.
	 */
	private void setShareIntent(Intent shareIntent) {
		if (mShareActionProvider != null) {

			shareIntent.setType("text/plain");
			String shareBody = getResources().getString(R.string.share_content)
					+ "https://play.google.com/store/apps/details?id=com.lorletia.eaglesecurity_free";
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"EAGLE Security");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

			// Make sure the provider knows
			// it should work with that Intent
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}

}
