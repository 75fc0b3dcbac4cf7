/*
 * Holds named values in a HashMap. The int-id methods turn a resource id into its localized string
 * and use that as the key. The String-keyed methods use the name directly. A value stored with
 * putValue is found by id only if its name equals that string. setValue stores the value first and
 * then calls the subclass hook onValueSet.
 */
package com.lorletia.eaglesecurity_free.security.store;

import com.lorletia.eaglesecurity_free.EagleApp;

import java.util.HashMap;
import java.util.Map;

public abstract class ValueStore {

    protected Map<String, Object> values = new HashMap<>();

    protected int toInt(Object intValue) {
        String value = intValue.toString();
        // A value whose text is not a valid integer returns -1, the same as a stored -1.
        return parseInt(value);
    }

    public Object getValue(int valueId) {
        String title = EagleApp.getLocalizedString(valueId);
        // The key is the string returned for the id, so the lookup depends on that string.
        return values.get(title);
    }

    public String getString(String paramName)
    {
        Object object = values.get(paramName);
        if ( object == null )
            return null;
        else
            return object.toString();
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValue(int valueId, Object value ) {
        String title = EagleApp.getLocalizedString(valueId);
        values.put(title, value);

        // The hook runs after the value is already in the map; its boolean result is ignored.
        onValueSet(valueId, value);
    }

    protected abstract boolean onValueSet(int valueId, Object value);


    public void putValue(String longName, Object value) {
        values.put(longName, value);
    }

    protected int parseInt(String s)
    {
        int result;
        try {
            result = Integer.parseInt(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The stack trace is printed and -1 returned instead of rethrowing, so callers see no
            // exception.
            result = -1;
        }

        return result;
    }

    public String getText(int valueId) {
        Object value = getValue(valueId);
        if ( value == null )
            return null;
        else
            return value.toString();
    }

    public void removeValue(int valueId) {
        String title = EagleApp.getLocalizedString(valueId);
        // Removes by the localized key, so an entry added through putValue under a different name
        // stays.
        values.remove(title);
    }
}
