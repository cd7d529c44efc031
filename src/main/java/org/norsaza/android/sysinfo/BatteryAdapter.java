/*
 * Turns the extras of a battery-changed intent into a list of title/value string pairs and draws
 * each pair into a two-text row. update() rebuilds all rows at once from one intent, and getView()
 * renders them with the layout resource given at construction. The static levelPercent() and
 * statusText() are also used outside the adapter, so they take plain intents and codes rather than
 * adapter state.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows of title and value for the last battery broadcast.
 */
final class BatteryAdapter extends ArrayAdapter< String[] > {

    /**
     * Supplies the context for resolving string ids and the layout inflater used in getView().
     */
    private final BatteryInfoActivity activity;

    private final ListView list;

    /**
     * Layout id for each row; it must contain views with the ids titleText and valueText.
     */
    private final int resource;

    BatteryAdapter( BatteryInfoActivity activity, Context context, int resource, ListView list ) {
        super( context, resource );
        this.activity = activity;
        this.resource = resource;
        this.list = list;
    }

    /**
     * Replaces the rows with the state that an ACTION_BATTERY_CHANGED intent carries.
     */
    void update( Intent intent ) {
        // Read before the rows are rebuilt, and 0 when the extra is absent. A value of 305 comes
        // out as 30.5 followed by the degree sign and C.
        int temp = intent.getIntExtra( BatteryManager.EXTRA_TEMPERATURE, 0 );

        // Stops each clear() and add() from causing its own redraw; the single
        // notifyDataSetChanged() at the end redraws once and turns notify-on-change back on.
        setNotifyOnChange( false );
        clear();
        add( row( SysInfoStringIds.batt_level, levelPercent( intent ) + "%" ) );
        add( row( SysInfoStringIds.batt_status, StringResolver.resolve( activity,
                statusText( intent.getIntExtra( BatteryManager.EXTRA_STATUS, 0 ) ) ) ) );
        add( row( SysInfoStringIds.batt_health, StringResolver.resolve( activity,
                healthText( intent.getIntExtra( BatteryManager.EXTRA_HEALTH, 0 ) ) ) ) );
        add( row( SysInfoStringIds.batt_plugged,
                plugText( intent.getIntExtra( BatteryManager.EXTRA_PLUGGED, 0 ) ) ) );
        add( row( SysInfoStringIds.batt_voltage,
                intent.getIntExtra( BatteryManager.EXTRA_VOLTAGE, 0 ) + " mV" ) );
        // The temperature comes in tenths of a degree Celsius.
        add( row( SysInfoStringIds.batt_temp, temp / 10 + "." + Math.abs( temp % 10 ) + " \u00B0C" ) );
        // A missing technology extra gives null, which is shown as the resolved unknown text.
        String tech = intent.getStringExtra( BatteryManager.EXTRA_TECHNOLOGY );
        add( row( SysInfoStringIds.batt_tech,
                tech != null ? tech : StringResolver.resolve( activity, SysInfoStringIds.unknown ) ) );
        notifyDataSetChanged();
    }

    /**
     * The battery level as a percentage of the intent's scale.
     */
    static int levelPercent( Intent intent ) {
        // Integer arithmetic truncates: level 45 with scale 50 gives 90, and level 2 with scale 3
        // gives 66. A missing scale defaults to 100, so the level is taken as already a
        // percentage; a scale of zero or less returns the raw level instead of dividing.
        int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
        int scale = intent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
        return scale > 0 ? level * 100 / scale : level;
    }

    private String[] row( int titleId, String value ) {
        return new String[]{ StringResolver.resolve( activity, titleId ), value };
    }

    /**
     * Returns a string id, not text, so each caller resolves it against its own context; any
     * unlisted status, including the 0 default for a missing extra, maps to unknown.
     */
    static int statusText( int status ) {
        switch ( status ) {
        case BatteryManager.BATTERY_STATUS_CHARGING:
            return SysInfoStringIds.charging;
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
            return SysInfoStringIds.discharging;
        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            return SysInfoStringIds.not_charging;
        case BatteryManager.BATTERY_STATUS_FULL:
            return SysInfoStringIds.full;
        default:
            return SysInfoStringIds.unknown;
        }
    }

    static int healthText( int health ) {
        switch ( health ) {
        case BatteryManager.BATTERY_HEALTH_GOOD:
            return SysInfoStringIds.good;
        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
            return SysInfoStringIds.over_heat;
        case BatteryManager.BATTERY_HEALTH_DEAD:
            return SysInfoStringIds.dead;
        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
            return SysInfoStringIds.over_voltage;
        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
            return SysInfoStringIds.failure;
        default:
            return SysInfoStringIds.unknown;
        }
    }

    /**
     * Zero means no power source, and any value other than the three listed sources maps to the
     * unknown text. The source names are fixed strings, not resolved ids.
     */
    private String plugText( int plugged ) {
        switch ( plugged ) {
        case 0:
            return StringResolver.resolve( activity, SysInfoStringIds.unplugged );
        case BatteryManager.BATTERY_PLUGGED_AC:
            return "AC";
        case BatteryManager.BATTERY_PLUGGED_USB:
            return "USB";
        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
            return "Wireless";
        default:
            return StringResolver.resolve( activity, SysInfoStringIds.unknown );
        }
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view = convertView;
        if ( view == null ) {
            view = activity.getLayoutInflater().inflate( resource, list, false );
        }
        String[] row = getItem( position );
        ( (TextView) view.findViewById( IdRes.titleText ) ).setText( row[0] );
        ( (TextView) view.findViewById( IdRes.valueText ) ).setText( row[1] );
        return view;
    }
}
