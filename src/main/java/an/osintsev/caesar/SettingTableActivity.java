/*
 * Shows a smaller settings screen from settings_t with only the text size and table display
 * options, keeping their summaries in step with the stored values. onCreate sets both summaries
 * and then registers for preference changes; the callback redoes both on any key, and onDestroy
 * unregisters. Nested preference screens get a copy of this activity's background when opened.
 */
package an.osintsev.caesar;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

@SuppressWarnings("unused")
public class SettingTableActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener
{
	private ListPreference TShowTable;
	private ListPreference TSize;
	SharedPreferences sp;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_t);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		TSize = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_SIZE_TEXT));
		// -1 means no size is stored, so the size_text resource supplies the index; a stored "1"
		// shows StrSize[1].
		int means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT), "-1"));// получаем значение
		if (means == -1)
			means = Integer.parseInt(getResources().getString(R.string.size_text));// получаем значение
		TSize.setSummary(getResources().getStringArray(R.array.StrSize)[means]);
		TShowTable = (ListPreference) findPreference(getResources().getString(R.string.APP_PREFERENCES_TYPESHOWTABLE));
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESHOWTABLE), "0"));// получаем значение
		TShowTable.setSummary(getResources().getStringArray(R.array.StrNameTableShow)[means]);
		// Registered last, after both fields the callback reads have been set.
		sp.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Rebuilds both summaries whatever key changed, including keys this screen does not show.
	 */
	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		int means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT), "-1"));// получаем значение
		if (means == -1)
			means = Integer.parseInt(getResources().getString(R.string.size_text));// получаем значение
		TSize.setSummary(getResources().getStringArray(R.array.StrSize)[means]);
		means = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESHOWTABLE), "0"));// получаем значение
		TShowTable.setSummary(getResources().getStringArray(R.array.StrNameTableShow)[means]);
	}
	
	@Override
	protected void onDestroy()
	{
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		super.onPreferenceTreeClick(preferenceScreen, preference);
		// Only PreferenceScreen entries get the copied background, and only when their dialog
		// exists; anything else returns false at once.
		if ((preference == null) || !(preference instanceof PreferenceScreen)) return false;
		final PreferenceScreen preferenceScreen_Second = (PreferenceScreen) preference;
		if (preferenceScreen_Second.getDialog() != null)
			preferenceScreen_Second.getDialog().getWindow().getDecorView().setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
		return false;
	}
}
