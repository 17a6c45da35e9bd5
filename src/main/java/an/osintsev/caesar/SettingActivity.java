/*
 * Runs the main settings screen: it loads the settings resource, finds each list preference by its
 * string-resource key and shows the chosen entry as the summary, using the stored value as an
 * index into a string array. onCreate fills every summary and records the current language, then
 * registers this activity as a shared-preference listener. Each change redraws all summaries and,
 * when the language index differs, switches the locale and finishes the activity. Four entries
 * launch other activities, and onDestroy unregisters the listener.
 */
package an.osintsev.caesar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.util.Locale;

@SuppressWarnings("unused")
public class SettingActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener
{
	/**
	 * List preferences whose summaries mirror the selected entry; each is assigned in onCreate
	 * before the listener is registered, so the callback can use them.
	 */
	private ListPreference TShowMoney;
	private ListPreference TShowTable;
	private ListPreference TSortMoney;
	private ListPreference TSize;
	private ListPreference TLang;
	private ListPreference TAutoSave;
	private ListPreference TCollection;
	private CheckBoxPreference c_hd;
	/**
	 * Entries that open another activity when tapped instead of holding a value.
	 */
	private PreferenceScreen TSave;
	private PreferenceScreen TDrop;
	private PreferenceScreen TValue;
	private PreferenceScreen TUpdate;
	SharedPreferences sp;
	/**
	 * Language index last applied; it stays -1 until onCreate resolves it, and
	 * onSharedPreferenceChanged compares against it to detect a real language switch.
	 */
	private int old_lang = -1;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		TShowMoney = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_TYPESELECTMONEY));
		// Stored values are strings that hold an array index, so "2" shows monet_style[2]; a
		// missing key falls back to the default passed here.
		int means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "0"));// получаем значение
		TShowMoney.setSummary(getResources().getStringArray(R.array.monet_style)[means]);
		
		TAutoSave = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_AUTOSAVE));
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_AUTOSAVE), "1"));
		TAutoSave.setSummary(getResources().getStringArray(R.array.notification_style)[means]);
		
		TLang = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_TYPELANG));
		// -1 marks that no language is stored; the ilang resource then decides, with "0" giving 0
		// and anything else giving 1.
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPELANG), "-1"));// получаем значение
		if (means == -1)
		{
			if (getResources().getString(R.string.ilang).equals("0"))
				means = 0;
			else
				means = 1;// установка в зависимости от локали телефона
		}
		// Recording the starting language keeps the listener from switching locale on unrelated
		// changes.
		old_lang = means;
		TLang.setSummary(getResources().getStringArray(R.array.StrLang)[means]);
		
		TSortMoney = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_TYPESORTMONEY));
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESORTMONEY), "0"));// получаем значение
		TSortMoney.setSummary(getResources().getStringArray(R.array.StrNameSort)[means]);
		TSize = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_SIZE_TEXT));
		// When no size is stored, the default index comes from the size_text resource; the
		// collection count below works the same way with size_collection.
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT), "-1"));// получаем значение
		if (means == -1)
			means = Integer.parseInt(getResources().getString(R.string.size_text));// получаем значение
		TSize.setSummary(getResources().getStringArray(R.array.StrSize)[means]);
		
		TCollection = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_COUNT_COLLECTION));
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_COUNT_COLLECTION), "-1"));// получаем значение
		if (means == -1)
			means = Integer.parseInt(getResources().getString(R.string.size_collection));// получаем значение
		TCollection.setSummary(getResources().getStringArray(R.array.StrCollection)[means]);
		
		TShowTable = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_TYPESHOWTABLE));
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESHOWTABLE), "0"));// получаем значение
		TShowTable.setSummary(getResources().getStringArray(R.array.StrNameTableShow)[means]);
		
		TSave = (PreferenceScreen) findPreference(getResources().getString(R.string.SaveLoad));
		TDrop = (PreferenceScreen) findPreference(getResources().getString(R.string.SaveDrop));
		TValue = (PreferenceScreen) findPreference(getResources().getString(R.string.APP_PREFERENCES_PRICEVALUE));
		TUpdate = (PreferenceScreen) findPreference(getResources().getString(R.string.UpdatePrice));
		
		c_hd = (CheckBoxPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_HD));
		
		// Registered only after every summary field is set, because the callback reads all of
		// them.
		sp.registerOnSharedPreferenceChangeListener(this);
		TSave.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(SettingActivity.this, SaveLoadActivity.class);
				startActivity(intent);
				// Returning false reports the click as not handled, so the preference keeps its
				// default click behaviour; the three listeners below do the same.
				return false;
			}
		});
		
		TDrop.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(SettingActivity.this, SaveDrive.class);
				startActivity(intent);
				return false;
			}
		});
		
		TValue.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(SettingActivity.this, ValueEdit.class);
				startActivity(intent);
				return false;
			}
		});
		
		TUpdate.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(SettingActivity.this, UpdatePriceActivity.class);
				startActivity(intent);
				return false;
			}
		});
	}
	
	/**
	 * Ignores which key changed and refreshes every summary on each call, so a new list preference
	 * needs its summary line added here as well as in onCreate.
	 */
	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		int means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "0"));
		TShowMoney.setSummary(getResources().getStringArray(R.array.monet_style)[means]);
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESORTMONEY), "0"));
		TSortMoney.setSummary(getResources().getStringArray(R.array.StrNameSort)[means]);
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_AUTOSAVE), "1"));
		TAutoSave.setSummary(getResources().getStringArray(R.array.notification_style)[means]);
		TSize = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_SIZE_TEXT));
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT), "-1"));// получаем значение
		if (means == -1)
			means = Integer.parseInt(getResources().getString(R.string.size_text));// получаем значение
		TSize.setSummary(getResources().getStringArray(R.array.StrSize)[means]);
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_COUNT_COLLECTION), "-1"));// получаем значение
		if (means == -1)
			means = Integer.parseInt(getResources().getString(R.string.size_collection));// получаем значение
		TCollection.setSummary(getResources().getStringArray(R.array.StrCollection)[means]);
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPELANG), "-1"));
		if (means == -1)
		{
			if (getResources().getString(R.string.ilang).equals("0"))
				means = 0;
			else
				means = 1;// установка в зависимости от локали телефона
		}
		TLang.setSummary(getResources().getStringArray(R.array.StrLang)[means]);
		// Only a changed language index touches the locale: 1 selects English and any other value
		// Russian. For example, switching from 0 to 1 sets Locale.ENGLISH on the base context's
		// resources, updates old_lang so later changes don't repeat this, and then closes the
		// screen.
		if (old_lang != means)
		{
			old_lang = means;
			Configuration conf = getResources().getConfiguration();
			if (means != 1)
				conf.locale = new Locale("ru");
			else
				conf.locale = Locale.ENGLISH;// en
			getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
			restart();
		}
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESHOWTABLE), "0"));// получаем значение
		TShowTable.setSummary(getResources().getStringArray(R.array.StrNameTableShow)[means]);
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregistering before teardown stops preference callbacks from reaching this destroyed
		// activity.
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Only finishes this activity; nothing here starts it again.
	 */
	protected void restart()
	{
		finish();
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// super runs first, so a nested screen's dialog exists before its background is set below.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if ((preference == null) || !(preference instanceof PreferenceScreen)) return false;
		final PreferenceScreen preferenceScreen_Second = (PreferenceScreen) preference;
		// Gives the nested screen's dialog a new drawable built from the constant state of this
		// activity's background, so it looks the same without sharing one Drawable instance.
		if (preferenceScreen_Second.getDialog() != null)
			preferenceScreen_Second.getDialog().getWindow().getDecorView().setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
		return false;
	}
}
