package com.android.launcher3.kikawidget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.launcher3.notificationcleaner.activities.NotificationCleanerBlockedNotificationsActivity;
import com.android.launcher3.notificationcleaner.activities.NotificationCleanerGuideEnableActivity;
import com.ixvonix.lib.NotificationManagerCore;
import com.ixvonix.lib.NotificationMonitor;
import com.ixvonix.lib.PreferenceHelper;

import java.util.HashMap;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00072\u00020\u0001:\u0001\u0007B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\b", d2 = {"Lcom/android/launcher3/kikawidget/AliasNotificationCleanerActivity;", "Landroid/support/v7/app/AppCompatActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
public final class AliasNotificationCleanerActivity extends AppCompatActivity
{

	public AliasNotificationCleanerActivity()
	{
	}

	@JvmStatic
	@NonNull
	public static final Intent newIntent(@NonNull Context context, @NonNull String s)
	{
		return Companion.newIntent(context, s);
	}

	@Override
	protected void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);
		if(PreferenceHelper.featureAvailable)
		{
			final NotificationManagerCore ncmanager = NotificationManagerCore.getInstance();
			NotificationMonitor mnmanager = NotificationMonitor.getInstance();
			Object obj;
			// The blocked list is shown only once permission, listener and switch are all ready.
			if(!ncmanager.hasPermission(this) || !mnmanager.isListenerConnected() || !ncmanager.isMasterSwitchOn())
			{
				obj = new Intent(this, NotificationCleanerGuideEnableActivity.class);
			} else
			{
				obj = new Intent(this, NotificationCleanerBlockedNotificationsActivity.class);
			}
			if(getIntent().hasExtra("start_from"))
			{
				((Intent) (obj)).putExtra("start_from", getIntent().getStringExtra("start_from"));
			}
			startActivity(((Intent) (obj)));
		}
		finish();
	}

	public View findCachedView(int i)
	{
		if(_$_findViewCache == null)
		{
			_$_findViewCache = new HashMap();
		}
		View obj = (View)_$_findViewCache.get(Integer.valueOf(i));
		View view = obj;
		if(obj == null)
		{
			view = findViewById(i);
			_$_findViewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}

	public void clearViewCache()
	{
		if(_$_findViewCache != null)
		{
			_$_findViewCache.clear();
		}
	}

	@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0007\u00a8\u0006\t", d2 = {"Lcom/android/launcher3/kikawidget/AliasNotificationCleanerActivity$Companion;", "", "()V", "newIntent", "Landroid/content/Intent;", "context", "Landroid/content/Context;", "from", "", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
	public static final class Companion
	{

		@JvmStatic
		@NonNull
		public final Intent newIntent(@NonNull Context context, @NonNull String s)
		{
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(s, "from");
			Intent intent = new Intent(context, AliasNotificationCleanerActivity.class);
			intent.putExtra("start_from", s);
			return intent;
		}

		private Companion()
		{
		}

		public Companion(DefaultConstructorMarker defaultconstructormarker)
		{
			this();
		}
	}


	public static final Companion Companion;
	private HashMap _$_findViewCache;

	static
	{
		Companion = new Companion(null);
	}
}
