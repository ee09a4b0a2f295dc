/*
 * Decodes Android Parcels into location, activity-recognition, sleep and map model objects. Each
 * creator instance handles one record kind, chosen by the integer passed to its constructor. Every
 * branch of createFromParcel follows the same path. ExportCodeResources.validateHeader yields an
 * end offset, and a loop then reads one int header per field and dispatches on that header's low
 * 16 bits to a typed reader. Unrecognised ids go to skipField, and ensureAtEnd receives the end
 * offset before the object is built. Locals start at per-kind defaults, so an absent field keeps
 * its default, and newArray maps the same integers to array types, so the two switches must stay
 * aligned.
 */
package maps.parcel;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import reader.ExportCodeResources;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.gms.location.SleepSegmentEvent;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbv;
import com.google.android.gms.location.zzbx;
import com.google.android.gms.location.zzce;
import com.google.android.gms.location.zzl;
import com.google.android.gms.location.zzw;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import app.convert.CustomFieldParser;
import maps.descriptor.BitmapDescriptor;
import maps.dynamic.ObjectWrapper;
import maps.model.ClientVersion;
import maps.model.ITileProviderStub;
import maps.model.TileProviderProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * One Parcelable.Creator serves twenty-nine record kinds. Because the interface is used raw here,
 * createFromParcel returns Object and newArray returns Object[], and callers must cast to the type
 * that this instance's number selects. No decoding state is kept in fields between calls; every
 * branch works only on its own locals and the parcel it is given.
 */
public final class MultiParcelCreator implements Parcelable.Creator {
    /**
     * Selects the branch in both createFromParcel and newArray. The values 0 to 28 each name one
     * record kind. Every other int, negative values included, falls to the default branches, which
     * build MarkerOptions. The field is final and fixed at construction.
     */
    public final int type;

    /**
     * No range check is made on type. An out-of-range value does not fail here; it gives a creator
     * whose createFromParcel decodes a MarkerOptions record.
     */
    public MultiParcelCreator(int type) {
        this.type = type;
    }

    /**
     * Consumes one record from the parcel's current position. In every branch the field loop stops
     * as soon as dataPosition is no longer below the end offset from validateHeader. A caller
     * reading several records back to back therefore depends on each field reader advancing past
     * exactly its own field.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Each case is a braced block with its own locals, so names such as end, header and field
        // can repeat across cases without clashing, and nothing decoded for one kind leaks into
        // another.
        switch (this.type) {
            case 0: {
                // validateHeader is always the first call of a branch, before any field is read.
                // Its return value bounds the field loop, so field headers are read only while the
                // position is below that offset.
                int end = ExportCodeResources.validateHeader(parcel);
                // Defaults for LocationRequest. Each local keeps its starting value when its id
                // never appears. For example, a record holding only field 1 with the value 100
                // yields priority 100, interval 3600000, fastestInterval 600000, fastestSet false,
                // updateCount Integer.MAX_VALUE, displacement 0, maxWait 0 and expiration
                // Long.MAX_VALUE.
                int priority = 102;
                long interval = 3600000L;
                boolean fastestSet = false;
                long fastestInterval = 600000L;
                int updateCount = Integer.MAX_VALUE;
                float displacement = 0.0f;
                long maxWait = 0L;
                long expiration = Long.MAX_VALUE;
                boolean waitForAccurate = false;
                // Fields may arrive in any order. A repeated id overwrites the earlier value
                // because each case simply reassigns its local; nothing records which ids were
                // seen.
                while (parcel.dataPosition() < end) {
                    // the low 16 bits of a field header hold the field id
                    int header = parcel.readInt();
                    // The cast keeps only the low half for dispatch, while the full header still
                    // goes to the reader. For example, a header of 0x00080002 becomes char 2 and
                    // selects the interval case, and the upper half plays no part in the choice.
                    switch ((char) header) {
                        case 1:
                            priority = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 2:
                            interval = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 3:
                            fastestInterval = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 4:
                            fastestSet = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 5:
                            expiration = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 6:
                            updateCount = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 7:
                            displacement = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 8:
                            maxWait = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 9:
                            waitForAccurate = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        default:
                            // Unknown ids are handed to skipField with their full header. readInt
                            // has already moved past the header, so without this call the next
                            // loop pass would read this field's payload as if it were the next
                            // header.
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                // ensureAtEnd is called after the loop and before the constructor, so whatever it
                // enforces about the end offset applies before any LocationRequest exists.
                ExportCodeResources.ensureAtEnd(parcel, end);
                // The argument order matches field ids 1 to 9 one for one, so renumbering a field
                // means moving its argument here as well.
                return new LocationRequest(priority, interval, fastestInterval, fastestSet, expiration, updateCount, displacement, maxWait, waitForAccurate);
            }
            case 1: {
                int end = ExportCodeResources.validateHeader(parcel);
                // When field 1 is missing, the reference LocationResult.x is what reaches the
                // constructor, not a freshly built list.
                List list = LocationResult.x;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Only field 1 is recognised in this kind. Every other id is skipped, so a
                    // record made solely of unknown ids still produces a LocationResult.
                    if ((char) header != 1) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        // Field 1 is decoded as a typed list of Location objects through
                        // Location.CREATOR. A second field 1 replaces the first list instead of
                        // appending to it.
                        list = ExportCodeResources.createTypedList(parcel, header, Location.CREATOR);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new LocationResult(list);
            }
            case 2: {
                int end = ExportCodeResources.validateHeader(parcel);
                boolean needBle = false;
                boolean alwaysShow = false;
                // requests stays null when field 1 is absent, and both flags default to false. The
                // constructor takes requests, alwaysShow and needBle in the order of ids 1, 2 and
                // 3, even though the if chain tests id 3 last.
                ArrayList requests = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        requests = ExportCodeResources.createTypedList(parcel, header, LocationRequest.CREATOR);
                    } else if (field == 2) {
                        alwaysShow = ExportCodeResources.readBoolean(parcel, header);
                    } else if (field != 3) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        needBle = ExportCodeResources.readBoolean(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new LocationSettingsRequest(requests, alwaysShow, needBle);
            }
            case 3: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Both parts default to null. A record lacking field 1 or field 2 yields a
                // LocationSettingsResult that holds null for that part.
                Status status = null;
                LocationSettingsStates states = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        // A nested Parcelable field is decoded through createParcelable with the
                        // nested type's own CREATOR. The cast must match that creator; pairing a
                        // different creator with this cast would give a ClassCastException on any
                        // non-null result.
                        status = (Status) ExportCodeResources.createParcelable(parcel, header, Status.CREATOR);
                    } else if (field != 2) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        states = (LocationSettingsStates) ExportCodeResources.createParcelable(parcel, header, LocationSettingsStates.CREATOR);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new LocationSettingsResult(status, states);
            }
            case 4: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Six flags, each false unless its id appears. The constructor takes them in the
                // exact order of ids 1 to 6.
                boolean gpsUsable = false;
                boolean networkUsable = false;
                boolean bleUsable = false;
                boolean gpsPresent = false;
                boolean networkPresent = false;
                boolean blePresent = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            gpsUsable = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 2:
                            networkUsable = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 3:
                            bleUsable = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 4:
                            gpsPresent = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 5:
                            networkPresent = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 6:
                            blePresent = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new LocationSettingsStates(gpsUsable, networkUsable, bleUsable, gpsPresent, networkPresent, blePresent);
            }
            case 5: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Both status values start at 1 and both times start at -1. An absent time field
                // therefore reaches zzbv as -1, not 0.
                int status = 1;
                int secondaryStatus = 1;
                long time = -1L;
                long secondaryTime = -1L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        status = ExportCodeResources.readInt(parcel, header);
                    } else if (field == 2) {
                        secondaryStatus = ExportCodeResources.readInt(parcel, header);
                    } else if (field == 3) {
                        time = ExportCodeResources.readLong(parcel, header);
                    } else if (field != 4) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        secondaryTime = ExportCodeResources.readLong(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // The argument order status, secondaryStatus, time and secondaryTime follows ids 1
                // to 4.
                return new zzbv(status, secondaryStatus, time, secondaryTime);
            }
            case 6: {
                int end = ExportCodeResources.validateHeader(parcel);
                // tag starts as an empty string while ids and pendingIntent start as null, so the
                // field 3 local is the only one here with a non-null default.
                String tag = "";
                PendingIntent pendingIntent = null;
                ArrayList ids = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        // Field 1 is read as a string list. The constructor takes ids,
                        // pendingIntent and tag in the order of field ids 1, 2 and 3.
                        ids = ExportCodeResources.createStringList(parcel, header);
                    } else if (field == 2) {
                        pendingIntent = (PendingIntent) ExportCodeResources.createParcelable(parcel, header, PendingIntent.CREATOR);
                    } else if (field != 3) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        tag = ExportCodeResources.createString(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new zzbx(ids, pendingIntent, tag);
            }
            case 7: {
                int end = ExportCodeResources.validateHeader(parcel);
                // All nine SleepClassifyEvent values default to zero or false when their ids are
                // absent.
                int timestamp = 0;
                int confidence = 0;
                int motion = 0;
                int light = 0;
                int noise = 0;
                int lightDiff = 0;
                int nightOrDay = 0;
                int modelVersion = 0;
                boolean presenceConfident = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            timestamp = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 2:
                            confidence = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 3:
                            motion = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 4:
                            light = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 5:
                            noise = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 6:
                            lightDiff = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 7:
                            nightOrDay = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 8:
                            // Field 8 is the boolean and field 9 is an int. The constructor takes
                            // modelVersion (id 9) before presenceConfident (id 8), so this swap
                            // must be kept if either field moves.
                            presenceConfident = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 9:
                            modelVersion = ExportCodeResources.readInt(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new SleepClassifyEvent(timestamp, confidence, motion, light, noise, lightDiff, nightOrDay, modelVersion, presenceConfident);
            }
            case 8: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Both times default to 0 and the three ints default to 0, so an empty record
                // builds an event whose times and codes are all zero.
                long startMillis = 0L;
                long endMillis = 0L;
                int status = 0;
                int missingData = 0;
                int segmentType = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        startMillis = ExportCodeResources.readLong(parcel, header);
                    } else if (field == 2) {
                        endMillis = ExportCodeResources.readLong(parcel, header);
                    } else if (field == 3) {
                        status = ExportCodeResources.readInt(parcel, header);
                    } else if (field == 4) {
                        missingData = ExportCodeResources.readInt(parcel, header);
                    } else if (field != 5) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        segmentType = ExportCodeResources.readInt(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // The constructor order differs from the field ids. Ids 3, 4 and 5 (status,
                // missingData, segmentType) come first, then ids 1 and 2 (startMillis, endMillis).
                // For example, a record with start 1000, end 5000 and nothing else calls new
                // SleepSegmentEvent(0, 0, 0, 1000, 5000).
                return new SleepSegmentEvent(status, missingData, segmentType, startMillis, endMillis);
            }
            case 9: {
                int end = ExportCodeResources.validateHeader(parcel);
                int requestType = 0;
                ArrayList entries = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        // Field 1 is decoded as a typed list through zzce.CREATOR and stays null
                        // if absent. The constructor takes requestType (id 2) before entries (id
                        // 1).
                        entries = ExportCodeResources.createTypedList(parcel, header, zzce.CREATOR);
                    } else if (field != 2) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        requestType = ExportCodeResources.readInt(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new SleepSegmentRequest(requestType, entries);
            }
            case 10: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Four ints default to 0 and pass to zzce in the order of ids 1 to 4.
                int firstValue = 0;
                int secondValue = 0;
                int thirdValue = 0;
                int fourthValue = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            firstValue = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 2:
                            secondValue = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 3:
                            thirdValue = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 4:
                            fourthValue = ExportCodeResources.readInt(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new zzce(firstValue, secondValue, thirdValue, fourthValue);
            }
            case 11: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Nine fields arrive with ids 1 to 9, and the zzl constructor takes them in that
                // same order. Absent references stay null, longs and ints stay 0, and flags stay
                // false.
                long interval = 0L;
                boolean flag = false;
                int[] types = null;
                boolean secondFlag = false;
                String tag = null;
                String contextId = null;
                WorkSource workSource = null;
                String accountName = null;
                long maxWait = 0L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        interval = ExportCodeResources.readLong(parcel, header);
                    } else if (field == 2) {
                        flag = ExportCodeResources.readBoolean(parcel, header);
                    } else if (field == 3) {
                        workSource = (WorkSource) ExportCodeResources.createParcelable(parcel, header, WorkSource.CREATOR);
                    } else if (field == 4) {
                        accountName = ExportCodeResources.createString(parcel, header);
                    } else if (field == 5) {
                        // Field 5 is the only int array in this class and is read with
                        // createIntArray. It stays null when absent.
                        types = ExportCodeResources.createIntArray(parcel, header);
                    } else if (field == 6) {
                        secondFlag = ExportCodeResources.readBoolean(parcel, header);
                    } else if (field == 7) {
                        tag = ExportCodeResources.createString(parcel, header);
                    } else if (field == 8) {
                        maxWait = ExportCodeResources.readLong(parcel, header);
                    } else if (field != 9) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        contextId = ExportCodeResources.createString(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new zzl(interval, flag, workSource, accountName, types, secondFlag, tag, maxWait, contextId);
            }
            case 12: {
                int end = ExportCodeResources.validateHeader(parcel);
                int detectorInfo = 0;
                long timeMillis = 0L;
                long elapsedMillis = 0L;
                List activities = null;
                Bundle extras = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        activities = ExportCodeResources.createTypedList(parcel, header, DetectedActivity.CREATOR);
                    } else if (field == 2) {
                        timeMillis = ExportCodeResources.readLong(parcel, header);
                    } else if (field == 3) {
                        elapsedMillis = ExportCodeResources.readLong(parcel, header);
                    } else if (field == 4) {
                        detectorInfo = ExportCodeResources.readInt(parcel, header);
                    } else if (field != 5) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        extras = ExportCodeResources.createBundle(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // ActivityRecognitionResult is built with its no-argument constructor. The decoded
                // values are then assigned to its fields directly, after both argument checks.
                ActivityRecognitionResult result = new ActivityRecognitionResult();
                // checkArgument takes the message first and the condition second. A missing field
                // 1 (activities null) and an empty list both make the condition false.
                CustomFieldParser.checkArgument("Must have at least 1 detected activity", activities != null && activities.size() > 0);
                // Both times must be strictly positive. For example, a record carrying timeMillis
                // 1000 but no field 3 leaves elapsedMillis at 0 and makes this condition false.
                // detectorInfo and extras face no such requirement.
                CustomFieldParser.checkArgument("Must set times", timeMillis > 0L && elapsedMillis > 0L);
                result.w = activities;
                result.x = timeMillis;
                result.y = elapsedMillis;
                result.z = detectorInfo;
                result.A = extras;
                return result;
            }
            case 13: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Two ints, both 0 when absent, pass to ActivityTransition in the order of ids 1
                // and 2.
                int activityType = 0;
                int transitionType = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        activityType = ExportCodeResources.readInt(parcel, header);
                    } else if (field != 2) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        transitionType = ExportCodeResources.readInt(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new ActivityTransition(activityType, transitionType);
            }
            case 14: {
                int end = ExportCodeResources.validateHeader(parcel);
                int activityType = 0;
                int transitionType = 0;
                // elapsedNanos is the only long in this kind and defaults to 0. The constructor
                // order follows ids 1 to 3.
                long elapsedNanos = 0L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        activityType = ExportCodeResources.readInt(parcel, header);
                    } else if (field == 2) {
                        transitionType = ExportCodeResources.readInt(parcel, header);
                    } else if (field != 3) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        elapsedNanos = ExportCodeResources.readLong(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new ActivityTransitionEvent(activityType, transitionType, elapsedNanos);
            }
            case 15: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Two lists are decoded with different creators: transitions with
                // ActivityTransition.CREATOR and clients with ClientIdentity.CREATOR. Each stays
                // null if its id is missing, and the constructor order follows ids 1 to 4.
                ArrayList transitions = null;
                ArrayList clients = null;
                String tag = null;
                String contextId = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        transitions = ExportCodeResources.createTypedList(parcel, header, ActivityTransition.CREATOR);
                    } else if (field == 2) {
                        tag = ExportCodeResources.createString(parcel, header);
                    } else if (field == 3) {
                        clients = ExportCodeResources.createTypedList(parcel, header, ClientIdentity.CREATOR);
                    } else if (field != 4) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        contextId = ExportCodeResources.createString(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new ActivityTransitionRequest(transitions, tag, clients, contextId);
            }
            case 16: {
                int end = ExportCodeResources.validateHeader(parcel);
                // events comes from field 1 as a typed list and extras from field 2 as a Bundle.
                // Either stays null when its id is absent.
                ArrayList events = null;
                Bundle extras = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        events = ExportCodeResources.createTypedList(parcel, header, ActivityTransitionEvent.CREATOR);
                    } else if (field != 2) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        extras = ExportCodeResources.createBundle(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new ActivityTransitionResult(events, extras);
            }
            case 17: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Defaults for CurrentLocationRequest. priority starts at 102, the same starting
                // value as in the LocationRequest branch, while maxAge and duration start at
                // Long.MAX_VALUE and granularity starts at 0.
                int granularity = 0;
                int priority = 102;
                long maxAge = Long.MAX_VALUE;
                long duration = Long.MAX_VALUE;
                boolean bypass = false;
                // A new WorkSource is created on every call, so an absent field 6 still passes a
                // non-null, empty WorkSource. When field 6 is present, the decoded instance
                // replaces this one.
                WorkSource workSource = new WorkSource();
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            maxAge = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 2:
                            granularity = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 3:
                            priority = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 4:
                            duration = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 5:
                            bypass = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 6:
                            workSource = (WorkSource) ExportCodeResources.createParcelable(parcel, header, WorkSource.CREATOR);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // The argument order maxAge, granularity, priority, duration, bypass and
                // workSource follows ids 1 to 6.
                return new CurrentLocationRequest(maxAge, granularity, priority, duration, bypass, workSource);
            }
            case 18: {
                int end = ExportCodeResources.validateHeader(parcel);
                int activityType = 0;
                int confidence = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        activityType = ExportCodeResources.readInt(parcel, header);
                    } else if (field != 2) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        confidence = ExportCodeResources.readInt(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // DetectedActivity is built with its no-argument constructor and its fields are
                // assigned afterwards. No range check is applied to either int in this branch.
                DetectedActivity detectedActivity = new DetectedActivity();
                detectedActivity.w = activityType;
                detectedActivity.x = confidence;
                return detectedActivity;
            }
            case 19: {
                int end = ExportCodeResources.validateHeader(parcel);
                // enabled is the only boolean in this class that starts as true. interval starts
                // at 50, and maxWait and updateCount start at their type maxima.
                boolean enabled = true;
                float displacement = 0.0f;
                long interval = 50L;
                long maxWait = Long.MAX_VALUE;
                int updateCount = Integer.MAX_VALUE;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            enabled = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 2:
                            interval = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 3:
                            displacement = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 4:
                            maxWait = ExportCodeResources.readLong(parcel, header);
                            break;
                        case 5:
                            updateCount = ExportCodeResources.readInt(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // The constructor order enabled, interval, displacement, maxWait and updateCount
                // follows ids 1 to 5.
                return new zzw(enabled, interval, displacement, maxWait, updateCount);
            }
            case 20: {
                int end = ExportCodeResources.validateHeader(parcel);
                // The map model kinds from here on number their fields from 2. An id of 1 in these
                // records matches no branch and goes to skipField.
                LatLng target = null;
                float zoom = 0.0f;
                float tilt = 0.0f;
                float bearing = 0.0f;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        target = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    } else if (field == 3) {
                        zoom = ExportCodeResources.readFloat(parcel, header);
                    } else if (field == 4) {
                        tilt = ExportCodeResources.readFloat(parcel, header);
                    } else if (field != 5) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        bearing = ExportCodeResources.readFloat(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // target stays null when field 2 is absent. zoom, tilt and bearing default to 0,
                // so an empty record builds a camera position with a null target and all angles
                // zero.
                return new CameraPosition(target, zoom, tilt, bearing);
            }
            case 21: {
                int end = ExportCodeResources.validateHeader(parcel);
                IBinder providerBinder = null;
                float zIndex = 0.0f;
                float transparency = 0.0f;
                boolean visible = false;
                // fadeIn defaults to true while visible defaults to false. A record without field
                // 3 therefore ends with x set to false, and one without field 5 ends with z set to
                // true.
                boolean fadeIn = true;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            providerBinder = ExportCodeResources.readBinder(parcel, header);
                            break;
                        case 3:
                            visible = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 4:
                            zIndex = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 5:
                            fadeIn = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 6:
                            transparency = ExportCodeResources.readFloat(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
                tileOverlayOptions.x = true;
                tileOverlayOptions.z = true;
                tileOverlayOptions.A = 0.0f;
                // value is not used
                int clientVersion = ClientVersion.value;
                ITileProviderStub tileProvider;
                // An absent field 2 leaves the binder null, and the tile provider stored in w is
                // then null as well.
                if (providerBinder == null) {
                    tileProvider = null;
                } else {
                    // queryLocalInterface returns the in-process object registered under that
                    // descriptor, or null when there is none. The instanceof test then decides
                    // between using that object directly and wrapping the raw binder. Because null
                    // fails instanceof, a binder without a matching local object always ends up in
                    // a TileProviderProxy.
                    IInterface localInterface = providerBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    if (localInterface instanceof ITileProviderStub) {
                        tileProvider = (ITileProviderStub) localInterface;
                    } else {
                        // The proxy receives the binder and the same descriptor string used for
                        // the local lookup, together with the value 3 as given.
                        tileProvider = new TileProviderProxy(providerBinder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate", 3);
                    }
                }
                // These assignments come after the provider is resolved, so w receives the local
                // stub, the proxy or null. The other four fields take the decoded values for ids 3
                // to 6.
                tileOverlayOptions.w = tileProvider;
                tileOverlayOptions.x = visible;
                tileOverlayOptions.y = zIndex;
                tileOverlayOptions.z = fadeIn;
                tileOverlayOptions.A = transparency;
                return tileOverlayOptions;
            }
            case 22: {
                int end = ExportCodeResources.validateHeader(parcel);
                // The four corners and the bounds all start as null. They pass to VisibleRegion in
                // the order of ids 2 to 6, so any missing id reaches the constructor as null.
                LatLng nearLeft = null;
                LatLng nearRight = null;
                LatLng farLeft = null;
                LatLng farRight = null;
                LatLngBounds latLngBounds = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        nearLeft = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    } else if (field == 3) {
                        nearRight = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    } else if (field == 4) {
                        farLeft = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    } else if (field == 5) {
                        farRight = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    } else if (field != 6) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        latLngBounds = (LatLngBounds) ExportCodeResources.createParcelable(parcel, header, LatLngBounds.CREATOR);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, latLngBounds);
            }
            case 23: {
                int end = ExportCodeResources.validateHeader(parcel);
                int capType = 0;
                IBinder bitmapBinder = null;
                // refWidth is a boxed Float read with readFloatObject, so an absent field 4 stays
                // null instead of becoming 0.
                Float refWidth = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        capType = ExportCodeResources.readInt(parcel, header);
                    } else if (field == 3) {
                        bitmapBinder = ExportCodeResources.readBinder(parcel, header);
                    } else if (field != 4) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        refWidth = ExportCodeResources.readFloatObject(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // A BitmapDescriptor is created only for a non-null binder. Without field 3, Cap
                // receives null for the bitmap, and capType keeps 0 unless field 2 is present.
                return new Cap(capType, bitmapBinder == null ? null : new BitmapDescriptor(ObjectWrapper.fromBinder(bitmapBinder)), refWidth);
            }
            case 24: {
                int end = ExportCodeResources.validateHeader(parcel);
                // The decoded values are stored later in id order: center (2) to w, radius (3) to
                // x, strokeWidth (4) to y, strokeColor (5) to z, fillColor (6) to A, zIndex (7) to
                // B, visible (8) to C, clickable (9) to D and strokePattern (10) to E.
                ArrayList strokePattern = null;
                LatLng center = null;
                double radius = 0.0d;
                float strokeWidth = 0.0f;
                int strokeColor = 0;
                int fillColor = 0;
                boolean visible = false;
                boolean clickable = false;
                float zIndex = 0.0f;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            center = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                            break;
                        case 3:
                            radius = ExportCodeResources.readDouble(parcel, header);
                            break;
                        case 4:
                            strokeWidth = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 5:
                            strokeColor = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 6:
                            fillColor = ExportCodeResources.readInt(parcel, header);
                            break;
                        case 7:
                            zIndex = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 8:
                            visible = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 9:
                            clickable = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 10:
                            strokePattern = ExportCodeResources.createTypedList(parcel, header, PatternItem.CREATOR);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                // CircleOptions is built with its no-argument constructor, and the decoded locals
                // overwrite its fields one by one.
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.w = center;
                circleOptions.x = radius;
                circleOptions.y = strokeWidth;
                circleOptions.z = strokeColor;
                circleOptions.A = fillColor;
                circleOptions.B = zIndex;
                circleOptions.C = visible;
                circleOptions.D = clickable;
                circleOptions.E = strokePattern;
                return circleOptions;
            }
            case 25: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Every ground overlay local starts at null, false or 0, and both anchors start at
                // 0.0 here.
                LatLng location = null;
                LatLngBounds latLngBounds = null;
                IBinder imageBinder = null;
                boolean visible = false;
                boolean clickable = false;
                float width = 0.0f;
                float height = 0.0f;
                float bearing = 0.0f;
                float zIndex = 0.0f;
                float transparency = 0.0f;
                float anchorU = 0.0f;
                float anchorV = 0.0f;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            imageBinder = ExportCodeResources.readBinder(parcel, header);
                            break;
                        case 3:
                            location = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                            break;
                        case 4:
                            width = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 5:
                            height = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 6:
                            latLngBounds = (LatLngBounds) ExportCodeResources.createParcelable(parcel, header, LatLngBounds.CREATOR);
                            break;
                        case 7:
                            bearing = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 8:
                            zIndex = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 9:
                            visible = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 10:
                            transparency = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 11:
                            anchorU = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 12:
                            anchorV = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 13:
                            clickable = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
                groundOverlayOptions.D = true;
                groundOverlayOptions.E = 0.0f;
                groundOverlayOptions.F = 0.5f;
                groundOverlayOptions.G = 0.5f;
                groundOverlayOptions.H = false;
                // The image binder is wrapped with ObjectWrapper.fromBinder and passed to a new
                // BitmapDescriptor stored in w.
                groundOverlayOptions.w = new BitmapDescriptor(ObjectWrapper.fromBinder(imageBinder));
                // The remaining assignments follow the field ids: location (3) to x, width (4) to
                // y, height (5) to z, bounds (6) to A, bearing (7) to B, zIndex (8) to C, visible
                // (9) to D, transparency (10) to E, anchorU (11) to F, anchorV (12) to G and
                // clickable (13) to H.
                groundOverlayOptions.x = location;
                groundOverlayOptions.y = width;
                groundOverlayOptions.z = height;
                groundOverlayOptions.A = latLngBounds;
                groundOverlayOptions.B = bearing;
                groundOverlayOptions.C = zIndex;
                groundOverlayOptions.D = visible;
                groundOverlayOptions.E = transparency;
                groundOverlayOptions.F = anchorU;
                groundOverlayOptions.G = anchorV;
                groundOverlayOptions.H = clickable;
                return groundOverlayOptions;
            }
            case 26: {
                int end = ExportCodeResources.validateHeader(parcel);
                // southwest comes from id 2 and northeast from id 3. A missing corner reaches the
                // LatLngBounds constructor as null.
                LatLng southwest = null;
                LatLng northeast = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        southwest = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    } else if (field != 3) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        northeast = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new LatLngBounds(southwest, northeast);
            }
            case 27: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Both coordinates are doubles that default to 0.0. An empty record therefore
                // yields new LatLng(0.0, 0.0).
                double latitude = 0.0d;
                double longitude = 0.0d;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        latitude = ExportCodeResources.readDouble(parcel, header);
                    } else if (field != 3) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        longitude = ExportCodeResources.readDouble(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                return new LatLng(latitude, longitude);
            }
            case 28: {
                int end = ExportCodeResources.validateHeader(parcel);
                // Only field 2 is recognised for MapStyleOptions; all other ids are skipped.
                String json = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((char) header != 2) {
                        ExportCodeResources.skipField(parcel, header);
                    } else {
                        json = ExportCodeResources.createString(parcel, header);
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                MapStyleOptions mapStyleOptions = new MapStyleOptions();
                // checkNotNull takes the value first and the message second, the reverse of
                // checkArgument's argument order. A record without field 2 leaves json null when
                // it reaches this check.
                CustomFieldParser.checkNotNull(json, "json must not be null");
                mapStyleOptions.w = json;
                return mapStyleOptions;
            }
            // Reached for every type outside 0 to 28. This branch decodes MarkerOptions, so an
            // unrecognised type never fails; it decodes the parcel as a marker.
            default: {
                int end = ExportCodeResources.validateHeader(parcel);
                LatLng position = null;
                String title = null;
                String snippet = null;
                IBinder iconBinder = null;
                boolean draggable = false;
                boolean visible = false;
                boolean flat = false;
                // alpha defaults to 1.0 and infoWindowAnchorV to 0.5. Every other float starts at
                // 0, and every flag starts at false.
                float alpha = 1.0f;
                float anchorU = 0.0f;
                float anchorV = 0.0f;
                float infoWindowAnchorV = 0.5f;
                float rotation = 0.0f;
                float infoWindowAnchorU = 0.0f;
                float zIndex = 0.0f;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            position = (LatLng) ExportCodeResources.createParcelable(parcel, header, LatLng.CREATOR);
                            break;
                        case 3:
                            title = ExportCodeResources.createString(parcel, header);
                            break;
                        case 4:
                            snippet = ExportCodeResources.createString(parcel, header);
                            break;
                        case 5:
                            iconBinder = ExportCodeResources.readBinder(parcel, header);
                            break;
                        case 6:
                            anchorU = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 7:
                            anchorV = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 8:
                            draggable = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 9:
                            visible = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 10:
                            flat = ExportCodeResources.readBoolean(parcel, header);
                            break;
                        case 11:
                            rotation = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 12:
                            // Id 12 fills infoWindowAnchorV and id 13 fills infoWindowAnchorU.
                            // These are later stored in G and H respectively.
                            infoWindowAnchorV = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 13:
                            infoWindowAnchorU = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 14:
                            alpha = ExportCodeResources.readFloat(parcel, header);
                            break;
                        case 15:
                            zIndex = ExportCodeResources.readFloat(parcel, header);
                            break;
                        default:
                            ExportCodeResources.skipField(parcel, header);
                            break;
                    }
                }
                ExportCodeResources.ensureAtEnd(parcel, end);
                MarkerOptions markerOptions = new MarkerOptions(0);
                markerOptions.A = 0.5f;
                markerOptions.B = 1.0f;
                markerOptions.D = true;
                markerOptions.E = false;
                markerOptions.F = 0.0f;
                markerOptions.G = 0.5f;
                markerOptions.H = 0.0f;
                markerOptions.I = 1.0f;
                // The decoded values are assigned in id order: position (2) to w, title (3) to x,
                // snippet (4) to y and the icon (5) to z, then ids 6 to 15 to A through J.
                markerOptions.w = position;
                markerOptions.x = title;
                markerOptions.y = snippet;
                // As in the Cap branch, a BitmapDescriptor is built only when an icon binder was
                // read, and z is null otherwise.
                markerOptions.z = iconBinder == null ? null : new BitmapDescriptor(ObjectWrapper.fromBinder(iconBinder));
                markerOptions.A = anchorU;
                markerOptions.B = anchorV;
                markerOptions.C = draggable;
                markerOptions.D = visible;
                markerOptions.E = flat;
                markerOptions.F = rotation;
                markerOptions.G = infoWindowAnchorV;
                markerOptions.H = infoWindowAnchorU;
                markerOptions.I = alpha;
                markerOptions.J = zIndex;
                return markerOptions;
            }
        }
    }

    /**
     * Builds a typed array whose elements all start as null. A size of 0 gives an empty array, and
     * a negative size makes the array creation throw NegativeArraySizeException.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The numbering must mirror createFromParcel: the same type value has to name the same
        // class in both switches, or arrays would not match the objects this creator returns.
        switch (this.type) {
            case 0:
                return new LocationRequest[i];
            case 1:
                return new LocationResult[i];
            case 2:
                return new LocationSettingsRequest[i];
            case 3:
                return new LocationSettingsResult[i];
            case 4:
                return new LocationSettingsStates[i];
            case 5:
                return new zzbv[i];
            case 6:
                return new zzbx[i];
            case 7:
                return new SleepClassifyEvent[i];
            case 8:
                return new SleepSegmentEvent[i];
            case 9:
                return new SleepSegmentRequest[i];
            case 10:
                return new zzce[i];
            case 11:
                return new zzl[i];
            case 12:
                return new ActivityRecognitionResult[i];
            case 13:
                return new ActivityTransition[i];
            case 14:
                return new ActivityTransitionEvent[i];
            case 15:
                return new ActivityTransitionRequest[i];
            case 16:
                return new ActivityTransitionResult[i];
            case 17:
                return new CurrentLocationRequest[i];
            case 18:
                return new DetectedActivity[i];
            case 19:
                return new zzw[i];
            case 20:
                return new CameraPosition[i];
            case 21:
                return new TileOverlayOptions[i];
            case 22:
                return new VisibleRegion[i];
            case 23:
                return new Cap[i];
            case 24:
                return new CircleOptions[i];
            case 25:
                return new GroundOverlayOptions[i];
            case 26:
                return new LatLngBounds[i];
            case 27:
                return new LatLng[i];
            case 28:
                return new MapStyleOptions[i];
            // Like the default branch of createFromParcel, every type outside 0 to 28 gives a
            // MarkerOptions array.
            default:
                return new MarkerOptions[i];
        }
    }
}
