/*
 * Keeps the app's ongoing status-bar notifications for CPU, memory, network and battery in step
 * with the "SysInfoManager" preferences. onCreate builds one notification template per section;
 * onStart reads preferences or intent extras and hands them to updateNotifications. That method
 * enables or cancels each section whose bit is in the target mask, posts at most one notification
 * through AppUtils.postNotification, and schedules the shared StatusUpdater on the handler with a
 * computed period. onDestroy unregisters receivers, cancels ids 3 to 6 and recycles the graph
 * monitors. The static buildNotification overloads fill a RemoteViews layout with title, subtitle,
 * up to eight graph bitmaps and an optional pop button.
 */
package org.norsaza.android.sysinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

/**
 * A started service only: onBind returns null, so callers drive it through startService intents
 * handled in onStart.
 */
public final class StatusUpdaterService extends Service implements
		UnlockContract {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// AppUtils is initialised first because its sdkInt and helpers are read by every step
		// below.
		AppUtils.init(getApplicationContext());

		// The screen receiver stays registered for the service's whole life and is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		registerReceiver(screenReceiver, intentFilter);

		// Only use_legacy_icon is read here, to pick the initial icons; all other preferences are
		// applied later in onStart.
		SharedPreferences sp = getSharedPreferences("SysInfoManager",
				MODE_PRIVATE);
		boolean legacy = sp == null ? false : sp.getBoolean(
				"use_legacy_icon", false);

		Context ctx = getApplicationContext();

		Intent infoIntent = new Intent(ctx, QSystemInfo.class);
		infoIntent.setFlags(infoIntent.getFlags()
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Each template's PendingIntent is built once here and reused; updateNotifications passes
		// notification.contentIntent back in when it rebuilds a layout.
		PendingIntent intent = PendingIntent.getActivity(ctx, 0, infoIntent, 0);

		// The fixed when values from the static block replace the current time, so each section
		// keeps the same timestamp every time it is reposted.
		Notification notification = new Notification(
				getInfoIcon(legacy), null, infoWhen);

		// NO_CLEAR plus ONGOING_EVENT keep the entry from being swiped or cleared by the user.
		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;

		// From Android O a channel is required, so each template is bound to one before it is
		// built.
		if (AppUtils.sdkInt >= Build.VERSION_CODES.O) {
			AppUtils.initChannel(notification, ctx);
		}

		AppUtils.buildNotification(notification, ctx, StringResolver.resolve(
				ctx, LicenseChecker.getLicenseName()), StringResolver.resolve(
				ctx, SysInfoStringIds.info_icon_hint), intent);
		
		// The group key is set by reflection through groupKeyField, giving each section its own
		// group name.
		if (AppUtils.sdkInt >= Build.VERSION_CODES.N) {
			AppUtils.setGroupKey(groupKeyField, notification, "info_icon");
		}
		
		infoNotification = notification;

		// The task notification's tap starts EndTaskService instead of opening an activity.
		intent = PendingIntent.getService(ctx, 0, new Intent(ctx,
				EndTaskService.class), 0);

		notification = new Notification(getTaskIcon(legacy),
				null, taskWhen);

		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;

		if (AppUtils.sdkInt >= Build.VERSION_CODES.O) {
			AppUtils.initChannel(notification, ctx);
		}

		AppUtils.buildNotification(notification, ctx, StringResolver.resolve(
				ctx, SysInfoStringIds.task_widget_name), StringResolver.resolve(
				ctx, SysInfoStringIds.task_icon_hint), intent);
		
		if (AppUtils.sdkInt >= Build.VERSION_CODES.N) {
			AppUtils.setGroupKey(groupKeyField, notification, "task_icon");
		}
		
		taskNotification = notification;

		infoIntent = new Intent(ctx, QSystemInfo.class);
		infoIntent.setFlags(infoIntent.getFlags()
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		infoIntent.putExtra("TargetTab", 4);
		// The data URI makes this intent differ from the plain info intent under
		// Intent.filterEquals; extras alone are ignored there, so without it getActivity with
		// request code 0 would hand back the same PendingIntent and the tab would be lost.
		infoIntent.setData(Uri.parse("target://4"));

		intent = PendingIntent.getActivity(ctx, 0, infoIntent, 0);

		notification = new Notification(getNetIcon(legacy), null,
				netWhen);

		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;

		if (AppUtils.sdkInt >= Build.VERSION_CODES.O) {
			AppUtils.initChannel(notification, ctx);
		}

		AppUtils.buildNotification(notification, ctx, "Wi-Fi", StringResolver
				.resolve(ctx, SysInfoStringIds.net_icon_hint), intent);
		
		if (AppUtils.sdkInt >= Build.VERSION_CODES.N) {
			AppUtils.setGroupKey(groupKeyField, notification, "net_icon");
		}
		
		netNotification = notification;

		infoIntent = new Intent(ctx, QSystemInfo.class);
		infoIntent.setFlags(infoIntent.getFlags()
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		infoIntent.putExtra("TargetTab", 1);
		infoIntent.setData(Uri.parse("target://1"));

		intent = PendingIntent.getActivity(ctx, 0, infoIntent, 0);

		// The battery template starts with defaultIcon and disabledWhen, and PRIORITY_MIN below
		// keeps it as low as possible.
		notification = new Notification(defaultIcon, null, disabledWhen);

		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;

		if (AppUtils.sdkInt >= Build.VERSION_CODES.O) {
			AppUtils.initChannel(notification, ctx);
		}

		AppUtils.buildNotification(notification, ctx, StringResolver.resolve(
				ctx, SysInfoStringIds.battery_level), "", intent);
		
		if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			AppUtils.setPriority(notification, Notification.PRIORITY_MIN);
		}

		if (AppUtils.sdkInt >= Build.VERSION_CODES.N) {
			AppUtils.setGroupKey(groupKeyField, notification, "batt_icon");
		}

		batteryNotification = notification;
	}

	/**
	 * Handles every start request; an intent carrying a nonzero "target" extra updates only those
	 * sections, otherwise the full configuration is reread from preferences.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The updater is reset and unscheduled before reconfiguring; updateNotifications posts it
		// again only when some section stays enabled.
		updater.reset();

		handler.removeCallbacks(updater);

		SharedPreferences sp = getSharedPreferences("SysInfoManager",
				MODE_PRIVATE);

		// A null intent or missing preferences ends this start with stopSelfResult instead of
		// reconfiguring.
		if (sp != null && intent != null) {
			boolean highPriority = sp.getBoolean(
					"high_priority", true), invertTitle = sp
					.getBoolean("inverse_notify_title_color",
							AppUtils.invertTitleColor), showSSID = sp.getBoolean(
					"show_wifi_ssid", true), disableAll = sp
					.getBoolean("disable_all_icon", false), showBat = sp
					.getBoolean("show_battery_info", true)
					&& !disableAll, legacy = sp.getBoolean(
					"use_legacy_icon", false);

			if (showBat) {
				// Registering for the sticky ACTION_BATTERY_CHANGED delivers the current state at
				// once, so an already registered receiver is re-registered to get a fresh
				// delivery.
				if (batteryReceiverRegistered) {
					unregisterReceiver(batteryReceiver);

					registerReceiver(batteryReceiver, new IntentFilter(
							Intent.ACTION_BATTERY_CHANGED));
				} else {
					registerReceiver(batteryReceiver, new IntentFilter(
							Intent.ACTION_BATTERY_CHANGED));

					batteryReceiverRegistered = true;
				}
			} else if (batteryReceiverRegistered) {
				unregisterReceiver(batteryReceiver);

				batteryReceiverRegistered = false;

				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancel(6);
			}

			// target is a bit mask: 1 is CPU, 2 memory, 4 network, 7 all three; other values fall
			// through with no update.
			int target = intent.getIntExtra("target", 0);

			boolean cpuFlag, cpuMonitor, cpuHistory, cpuShow, netFlag, netRates;

			long cpuInterval, memInterval, netInterval;

			// With a target, one set of extras ("state", "monitor", "history", "icon") is applied
			// to whichever section is named; for target 7 the same values go to CPU, memory and
			// network alike.
			if (target != 0) {
				cpuFlag = intent.getBooleanExtra("state", true);
				cpuMonitor = intent.getBooleanExtra("monitor", true);
				cpuHistory = intent.getBooleanExtra("history", true);
				cpuShow = intent.getBooleanExtra("icon", true);

				if (target == 1) {
					cpuInterval = readRefreshInterval(sp,
							"refresh_interval_cpu");

					updateNotifications(startId, 1,
							highPriority, invertTitle, cpuFlag, cpuInterval,
							cpuMonitor, cpuHistory, cpuShow, false, 0, false,
							false, false, false, 0, false, false, false, false,
							legacy);
				} else if (target == 2) {
					memInterval = readRefreshInterval(sp,
							"refresh_interval_mem");

					updateNotifications(startId, 2,
							highPriority, invertTitle, false, 0, false, false,
							false, cpuFlag, memInterval, cpuMonitor,
							cpuHistory, cpuShow, false, 0, false, false, false,
							false, legacy);
				} else if (target == 4) {
					netRates = intent.getBooleanExtra("rates", false);

					netInterval = readRefreshInterval(sp,
							"refresh_interval_net");

					updateNotifications(startId, 4,
							highPriority, invertTitle, false, 0, false, false,
							false, false, 0, false, false, false, cpuFlag,
							netInterval, netRates, showSSID, cpuShow, false,
							legacy);
				} else if (target == 7) {
					cpuInterval = readRefreshInterval(sp,
							"refresh_interval_cpu");

					memInterval = readRefreshInterval(sp,
							"refresh_interval_mem");

					netInterval = readRefreshInterval(sp,
							"refresh_interval_net");

					netRates = intent.getBooleanExtra("rates", false);

					updateNotifications(startId, 7, highPriority,
							invertTitle, cpuFlag, cpuInterval, cpuMonitor,
							cpuHistory, cpuShow, cpuFlag, memInterval, cpuMonitor,
							cpuHistory, cpuShow, cpuFlag, netInterval,
							netRates, showSSID, cpuShow, showBat, legacy);
				}
			} else {
				// Each section's flag is forced false when disable_all_icon is set, so disabling
				// all turns off every section while keeping the other settings.
				cpuFlag = sp.getBoolean("show_info_icon", true)
						&& !disableAll;
				cpuInterval = readRefreshInterval(sp,
						"refresh_interval_cpu");
				cpuMonitor = sp.getBoolean("show_cpu_monitor",
						true);
				cpuHistory = sp.getBoolean("show_cpu_history",
						true);
				cpuShow = sp.getBoolean("show_bar_icon_info", true);
				boolean memFlag = sp
						.getBoolean("show_task_icon", true)
						&& !disableAll;
				memInterval = readRefreshInterval(sp,
						"refresh_interval_mem");
				boolean mem = sp.getBoolean("show_mem_monitor",
						true), memHistory = sp.getBoolean(
						"show_mem_history", true), memShow = sp
						.getBoolean("show_bar_icon_task", true);
				netFlag = sp.getBoolean("show_wifi_activity",
						true)
						&& !disableAll;
				netInterval = readRefreshInterval(sp,
						"refresh_interval_net");
				netRates = sp.getBoolean("show_wifi_rates",
						true);
				boolean netShow = sp.getBoolean("show_bar_icon_wifi", true);

				updateNotifications(startId, 7, highPriority,
						invertTitle, cpuFlag, cpuInterval, cpuMonitor,
						cpuHistory, cpuShow, memFlag, memInterval, mem,
						memHistory, memShow, netFlag, netInterval, netRates,
						showSSID, netShow, showBat, legacy);
			}
		} else {
			// With no intent or preferences the start is ended, and the service stops if this is
			// the latest start id.
			stopSelfResult(startId);
		}
	}

	/**
	 * Tears down in reverse of setup: receivers, the scheduled updater, foreground state,
	 * notifications 3 to 6, then bitmaps held by the monitors.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);

		if (batteryReceiverRegistered) {
			unregisterReceiver(batteryReceiver);

			batteryReceiverRegistered = false;
		}

		handler.removeCallbacks(updater);

		// foregroundBit nonzero means one notification was posted through postNotification, so
		// clearForeground is called once to undo it.
		if (updater.foregroundBit != 0) {
			updater.foregroundBit = 0;

			AppUtils.clearForeground(this);
		}

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		nm.cancel(3);
		nm.cancel(4);
		nm.cancel(5);
		nm.cancel(6);

		if (cpuMonitor != null) {
			cpuMonitor.recycle();

			cpuMonitor = null;
		}

		if (graphMonitors != null) {
			UsageBar monitor;
			for (int i = 0; i < graphMonitors.length; i++) {
				monitor = graphMonitors[i];
				if (monitor != null) {
					monitor.recycle();
				}
			}

			graphMonitors = null;
		}

		if (memMonitor != null) {
			memMonitor.recycle();

			memMonitor = null;
		}

		super.onDestroy();
	}

	/**
	 * Only sections whose bit is set in target are changed; the others keep their updater state.
	 * For each section, the graph option puts it on the updater, a plain flag shows a static
	 * notification, and a cleared flag cancels it.
	 */
	private void updateNotifications(int startId, int target,
			boolean highPriority, boolean invertTitle, boolean cpu,
			long cpuInterval, boolean cpuGraph, boolean cpuHistory,
			boolean cpuShow, boolean memory, long memInterval,
			boolean memGraph, boolean memHistory, boolean memShow,
			boolean network, long netInterval, boolean netRates,
			boolean showSsid, boolean netShow, boolean battery, boolean legacy) {
		// The ongoing and iconLight flags on the updater take invertTitle and legacy as passed,
		// for every target.
		updater.ongoing = invertTitle;
		updater.iconLight = legacy;

		if ((target & 1) == 1) {
			updater.cpuEnabled = false;
			updater.cpuInterval = cpuInterval;

			// cpu with cpuGraph hands the section to the updater; cpu without it shows a static
			// notification at id 3; no cpu cancels id 3.
			if (cpu) {
				if (cpuGraph) {
					updater.cpuEnabled = true;
					updater.cpuCoreEnabled = cpuHistory;
					updater.cpuShowIcon = cpuShow;
				} else {
					if (updater.foregroundBit == 1) {
						updater.foregroundBit = 0;

						AppUtils.clearForeground(this);
					}

					// A static notification cannot be the posted one, so if CPU held foregroundBit
					// 1 it is released first.
					infoNotification.iconLevel = 0;

					// On Lollipop and later the icon is kept and iconLevel 8 marks the hidden
					// icon; earlier versions swap in defaultIcon.
					if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
						infoNotification.icon = getInfoIcon(legacy);

						if (!cpuShow) {
							infoNotification.iconLevel = 8;
						}
					} else {
						infoNotification.icon = cpuShow ? getInfoIcon(legacy)
								: defaultIcon;
					}

					// Hidden sections take disabledWhen and PRIORITY_MIN, so they share the
					// battery notification's placement.
					infoNotification.when = cpuShow ? infoWhen : disabledWhen;

					if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
						AppUtils.setPriority(infoNotification, cpuShow ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_MIN);
					}

					// invertTitle is passed as the last argument, so it chooses the light or dark
					// layout and text colours.
					buildNotification(infoNotification, this,
							DrawableIds.infoImageIcon,
							StringResolver.resolve(this,
									LicenseChecker.getLicenseName()),
							StringResolver.resolve(this,
									SysInfoStringIds.info_icon_hint), null, 0, 0,
							infoNotification.contentIntent, 0, invertTitle);

					((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
							.notify(3, infoNotification);
				}
			} else {
				if (updater.foregroundBit == 1) {
					updater.foregroundBit = 0;

					AppUtils.clearForeground(this);
				}

				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancel(3);
			}

			// Monitors are only needed while the updater draws CPU graphs, so their bitmaps are
			// recycled as soon as it is off.
			if (!updater.cpuEnabled) {
				if (cpuMonitor != null) {
					cpuMonitor.recycle();

					cpuMonitor = null;
				}

				if (graphMonitors != null) {
					UsageBar monitor;
					for (int i = 0; i < graphMonitors.length; i++) {
						monitor = graphMonitors[i];
						if (monitor != null) {
							monitor.recycle();
						}
					}

					graphMonitors = null;
				}
			}
		}

		// Mirrors the CPU block with notification id 4 and foreground bit 2; memShowIcon is the
		// flag that enables the memory section on the updater.
		if ((target & 2) == 2) {
			updater.memShowIcon = false;
			updater.memInterval = memInterval;

			if (memory) {
				if (memGraph) {
					updater.memShowIcon = true;
					updater.memEnabled = memHistory;
					updater.memIconFlag = memShow;
				} else {
					if (updater.foregroundBit == 2) {
						updater.foregroundBit = 0;

						AppUtils.clearForeground(this);
					}

					taskNotification.iconLevel = 0;

					if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
						taskNotification.icon = getTaskIcon(legacy);

						if (!memShow) {
							taskNotification.iconLevel = 8;
						}
					} else {
						taskNotification.icon = memShow ? getTaskIcon(legacy)
								: defaultIcon;
					}

					taskNotification.when = memShow ? taskWhen : disabledWhen;

					if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
						AppUtils.setPriority(taskNotification, memShow ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_MIN);
					}

					buildNotification(taskNotification, this,
							DrawableIds.taskImageIcon, StringResolver.resolve(
									this,
									SysInfoStringIds.task_widget_name),
							StringResolver.resolve(this,
									SysInfoStringIds.task_icon_hint), null, 0, 0,
							taskNotification.contentIntent, 0, invertTitle);

					((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
							.notify(4, taskNotification);
				}
			} else {
				if (updater.foregroundBit == 2) {
					updater.foregroundBit = 0;

					AppUtils.clearForeground(this);
				}

				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancel(4);
			}

			if (!updater.memShowIcon && memMonitor != null) {
				memMonitor.recycle();

				memMonitor = null;
			}
		}

		// Network has no static form: its flags go straight to the updater, and when it is off
		// only id 5 is cancelled.
		if ((target & 4) == 4) {
			updater.netEnabled = network;
			updater.showRates = netRates;
			updater.wifiEnabled = showSsid;
			updater.netShowIcon = netShow;
			updater.netInterval = netInterval;

			if (!network) {
				if (updater.foregroundBit == 4) {
					updater.foregroundBit = 0;

					AppUtils.clearForeground(this);
				}

				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancel(5);
			}
		}

		// With no section on the updater, only a full update (target 7) with battery off stops the
		// service; partial updates and battery-only setups keep it running.
		if (!updater.cpuEnabled && !updater.memShowIcon && !updater.netEnabled) {
			// Battery alone keeps the service alive through batteryReceiver without posting the
			// updater.
			if (target == 7 && !battery) {
				stopSelfResult(startId);
			}
		} else {
			// Only one notification is posted through postNotification, the first enabled in the
			// order cpu, mem, net. foregroundBit then holds its bit (1, 2 or 4), and 0 means none
			// is held. The other sections clear it with clearForeground only when their own bit is
			// the one held.
			if (highPriority) {
				if (updater.cpuEnabled && updater.foregroundBit == 0) {
					infoNotification.iconLevel = 1;

					AppUtils.postNotification(this,
							3, infoNotification);

					updater.foregroundBit = 1;
				}

				if (updater.memShowIcon && updater.foregroundBit == 0) {
					taskNotification.iconLevel = 1;

					AppUtils.postNotification(this,
							4, taskNotification);

					updater.foregroundBit = 2;
				}

				if (updater.netEnabled && updater.foregroundBit == 0) {
					netNotification.iconLevel = 0;

					AppUtils.postNotification(this,
							5, netNotification);

					updater.foregroundBit = 4;
				}
			} else {
				if (updater.foregroundBit != 0) {
					updater.foregroundBit = 0;

					AppUtils.clearForeground(this);
				}
			}

			// calculate refresh cycle
			long max = 0, min = 0;

			// Intervals of 0 come from readRefreshInterval's default case and are skipped.
			// Example: cpu 1000, mem 4000, net 0 gives min 1000 and max 4000.
			min = updater.cpuInterval != 0 ? updater.cpuInterval
					: (updater.memInterval != 0 ? updater.memInterval
							: updater.netInterval);

			if (updater.memInterval != 0 && updater.memInterval < min) {
				min = updater.memInterval;
			}

			if (updater.netInterval != 0 && updater.netInterval < min) {
				min = updater.netInterval;
			}

			max = updater.cpuInterval != 0 ? updater.cpuInterval
					: (updater.memInterval != 0 ? updater.memInterval
							: updater.netInterval);

			if (updater.memInterval != 0 && updater.memInterval > max) {
				max = updater.memInterval;
			}

			if (updater.netInterval != 0 && updater.netInterval > max) {
				max = updater.netInterval;
			}

			// From that example cycleCount is 4000 / 1000 = 4 and period 1000; when all three
			// intervals are 0, min stays 0 and cycleCount is 0.
			updater.cycleCount = min == 0 ? 0 : (int) (max / min);
			updater.tick = 0;
			updater.period = min;

			// Posting the updater starts its loop at tick 0; onStart removed any earlier pending
			// run first, so at most one chain is queued.
			handler.post(updater);
		}
	}

	/**
	 * Maps the stored choice to milliseconds: 0 to 1000, 1 to 2000, missing or 2 to 4000, 4 to
	 * 500; any other value, such as 3, gives 0.
	 */
	static long readRefreshInterval(SharedPreferences sp, String key) {
		switch (sp.getInt(key, 2)) {
		case 0:
			return 1000;
		case 1:
			return 2000;
		case 2:
			return 4000;
		case 4:
			return 500;
		default:
			return 0;
		}
	}

	/**
	 * On Lollipop and later legacy picks between two drawables; earlier versions always use
	 * infoIcon. getTaskIcon and getNetIcon follow the same rule.
	 */
	static int getInfoIcon(boolean legacy) {
		return AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP ? (legacy ? DrawableIds.infoIcon
				: DrawableIds.infoIconAlt) : DrawableIds.infoIcon;
	}

	static int getTaskIcon(boolean legacy) {
		return AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP ? (legacy ? DrawableIds.taskIcon
				: DrawableIds.taskIconAlt) : DrawableIds.taskIcon;
	}

	static int getNetIcon(boolean legacy) {
		return AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP ? (legacy ? DrawableIds.netIcon
				: DrawableIds.netIconAlt) : DrawableIds.netIcon;
	}

	/**
	 * Resolved once when the class loads and passed to AppUtils.setGroupKey, which onCreate calls
	 * only on N and later.
	 */
	static final Field groupKeyField = AppUtils.findField(Build.VERSION_CODES.N, true, Notification.class, "mGroupKey");
	
	/**
	 * Replaces the notification's contentView and contentIntent in place, so the caller must
	 * repost it for the change to show. Here legacy picks layoutLight with white text or
	 * layoutDark with dark text.
	 */
	final static void buildNotification(Notification notification,
			Context ctx, int icon, CharSequence title, final CharSequence desc,
			final UsageBar[] monitors, final int[] counts, final int number,
			PendingIntent intent, final int popTarget, final boolean legacy) {
		final RemoteViews views = new RemoteViews(ctx.getPackageName(),
				legacy ? LayoutIds.layoutLight : LayoutIds.layoutDark);

		// An icon of 0 or a null title leaves the layout's own image or text unchanged.
		if (icon != 0) {
			views.setImageViewResource(IdRes.iconView, icon);
		}

		if (title != null) {
			views.setTextViewText(IdRes.titleView, title);
			views.setTextColor(IdRes.titleView, legacy ? Color.WHITE
					: 0xde000000);
		}

		// A null desc hides the subtitle row; an empty string still shows it with no text.
		if (desc != null) {
			views.setViewVisibility(IdRes.subtitleView, View.VISIBLE);
			views.setTextViewText(IdRes.subtitleView, desc);
			views.setTextColor(IdRes.subtitleView, legacy ? 0xb3ffffff
					: 0x8a000000);
		} else {
			views.setViewVisibility(IdRes.subtitleView, View.GONE);
		}

		// The layout has eight fixed graph slots; indexes past the monitors array hide their slot.
		bindGraph(views, monitors, counts, number, 0, IdRes.graphView0);
		bindGraph(views, monitors, counts, number, 1, IdRes.graphView1);
		bindGraph(views, monitors, counts, number, 2, IdRes.graphView2);
		bindGraph(views, monitors, counts, number, 3, IdRes.graphView3);
		bindGraph(views, monitors, counts, number, 4, IdRes.graphView4);
		bindGraph(views, monitors, counts, number, 5, IdRes.graphView5);
		bindGraph(views, monitors, counts, number, 6, IdRes.graphView6);
		bindGraph(views, monitors, counts, number, 7, IdRes.graphView7);

		// popTarget 0 or a platform before HONEYCOMB_MR1 hides the pop button.
		if (popTarget != 0 && AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			views.setImageViewResource(IdRes.popButton,
					legacy ? DrawableIds.popIcon : DrawableIds.popIconAlt);
			views.setViewVisibility(IdRes.popButton, View.VISIBLE);
			views.setOnClickPendingIntent(IdRes.popButton, PendingIntent
					.getService(ctx.getApplicationContext(), 0, new Intent(ctx
							.getApplicationContext(), PopService.class)
							.putExtra("target", popTarget)
							.setData(Uri.parse("target://" + popTarget)), 0));
		} else {
			views.setViewVisibility(IdRes.popButton, View.GONE);
		}

		notification.contentView = views;
		notification.contentIntent = intent;
	}

	/**
	 * Shows or hides one graph slot; when monitor[index] is present, count must have an entry at
	 * the same index.
	 */
	private static void bindGraph(RemoteViews views, final UsageBar[] monitor,
			final int[] count, final int number, final int index,
			final int viewId) {
		// Clearing the bitmap on JELLY_BEAN and later keeps a hidden slot from holding the
		// previous graph's image.
		if (monitor == null || monitor.length <= index || monitor[index] == null) {
			views.setViewVisibility(viewId, View.GONE);
			if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
				views.setImageViewBitmap(viewId, null);
			}
		} else {
			final UsageBar graph = monitor[index];
			// The bar redraws its bitmap from count[index] and number before the bitmap is placed
			// into the view.
			graph.draw(count[index], number);

			views.setViewVisibility(viewId, View.VISIBLE);
			views.setImageViewBitmap(viewId, graph.bitmap);
		}
	}

	/**
	 * Single-graph form: wraps one monitor and count into one-element arrays, so only graph slot 0
	 * can be shown; a null monitor hides all slots.
	 */
	final static void buildNotification(Notification notification,
			Context ctx, int icon, CharSequence title, final CharSequence desc,
			final UsageBar monitor, final int count, final int number,
			PendingIntent intent, final int popTarget, final boolean legacy) {
		buildNotification(notification, ctx, icon, title, desc,
				monitor == null ? null : new UsageBar[] { monitor },
				monitor == null ? null : new int[] { count }, number, intent,
				popTarget, legacy);
	}

	/**
	 * The handler is created with the service, so the updater runs on the thread that created it.
	 */
	Handler handler = new Handler();
	StatusUpdater updater = new StatusUpdater(this);

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	/**
	 * Tracks whether batteryReceiver is registered, so onStart and onDestroy never unregister it
	 * twice.
	 */
	boolean batteryReceiverRegistered = false;
	BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * Templates built in onCreate and edited in place by updateNotifications; ids 3, 4, 5 and 6
	 * belong to info, task, net and battery.
	 */
	Notification infoNotification;
	Notification taskNotification;
	Notification netNotification;
	Notification batteryNotification;

	/**
	 * Graph bitmaps used while the updater is active; they are recycled and nulled when their
	 * section turns off and in onDestroy.
	 */
	UsageBar cpuMonitor;
	UsageBar[] graphMonitors;
	UsageBar memMonitor;

	/**
	 * Before GINGERBREAD defaultIcon is -1 instead of a drawable id.
	 */
	static int defaultIcon;
	
	static long disabledWhen, infoWhen, taskWhen, netWhen;
	
	static {
		// The four when values are fixed and adjacent: just above Long.MIN_VALUE from GINGERBREAD
		// on, just below Long.MAX_VALUE before. They give each section a constant timestamp.
		if (AppUtils.sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
			defaultIcon = DrawableIds.defaultIcon;
			disabledWhen = Long.MIN_VALUE + 1;
			infoWhen = Long.MIN_VALUE + 2;
			taskWhen = Long.MIN_VALUE + 3;
			netWhen = Long.MIN_VALUE + 4;
		} else {
			defaultIcon = -1;
			disabledWhen = Long.MAX_VALUE;
			infoWhen = Long.MAX_VALUE - 1;
			taskWhen = Long.MAX_VALUE - 2;
			netWhen = Long.MAX_VALUE - 3;
		}
	}
}
