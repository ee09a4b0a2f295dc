/*
 * Holds an error code split into a text prefix and a number, together with its message, extra
 * properties and an error class, and can be written to a parcel.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.ParcelableFactory;

public class Errors
    implements Parcelable
{

    public static final Parcelable.Creator<Errors> CREATOR = new ParcelableFactory(3);
    public String       text;
    public String       prefix;
    public int          number;
    public String       message;
    public Properties   properties;
    public int          errorClass;

    public Errors()
    {
        errorClass = 0;
    }

    public Errors(String errorString, String errorMessage)
    {
        errorClass = 0;
        // The whole string must be non-digits followed by digits. For example, "ERR042" gives
        // prefix ERR and number 42, while "E1X" does not match and leaves prefix, number and text
        // unset. A digit run beyond the int range makes parseInt throw NumberFormatException.
        Pattern p = Pattern.compile("(\\D*)(\\d*)");
        Matcher m = p.matcher(errorString);
        if( m.matches() )
        {
            prefix = m.group(1);
            // A string with no digits, such as "E", matches the pattern, and number then keeps
            // its default.
            if( !m.group(2).isEmpty() )
                number = Integer.parseInt(m.group(2));
            text = errorString;
        }
        message = errorMessage;
        properties = new Properties();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int i)
    {

        // Values go out as errorClass, number and message, and must be read back in that order.
        out.writeInt(errorClass);
        out.writeInt(number);
        out.writeString(message);

    }

}
