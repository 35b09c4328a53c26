/*
 * Implements one Parcelable.Creator whose classId field selects which of 29 types it rebuilds from
 * a Parcel, with a matching newArray for typed arrays of the same type. createFromParcel uses
 * three styles of reading. Some cases hand the Parcel to the type's own constructor, some read
 * fixed-order values straight from the Parcel, and the rest walk a field-tagged object whose
 * headers are read and checked through the zzsj helpers. The static writeGetServiceRequest
 * produces that tagged layout for GetServiceRequest, and case 26 reads it back. No state is shared
 * beyond the immutable classId, so one instance can be reused for any number of calls.
 */
package androidx.fragment.app;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.widget.ActionMenuPresenter$SavedState;
import androidx.appcompat.widget.AppCompatSpinner$SavedState;
import androidx.core.widget.NestedScrollView$SavedState;
import androidx.recyclerview.widget.LinearLayoutManager$SavedState;
import androidx.recyclerview.widget.StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem;
import androidx.recyclerview.widget.StaggeredGridLayoutManager$SavedState;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout$SavedState;
import androidx.versionedparcelable.ParcelImpl;

import com.github.kr328.clash.core.model.LogMessage;
import com.github.kr328.clash.core.model.LogMessage$$serializer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.zzk;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.internal.mlkit_vision_barcode.zzsj;
import com.google.android.gms.internal.mlkit_vision_barcode.zzsk;

import java.util.ArrayList;

/**
 * Each instance serves a single type chosen at construction, so createFromParcel and newArray must
 * map every classId to the same class; ids 0 to 28 are listed explicitly, and any other value
 * falls into the default branches of both switches.
 */
public final class FragmentState$1 implements Parcelable.Creator {
    /**
     * Set once in the constructor and never changed; both switches read it on every call.
     */
    public final int classId;

    /**
     * Any int is accepted; a value outside 0 to 28 is not rejected but silently means
     * ModuleInstallResponse in both methods.
     */
    public FragmentState$1(int i) {
        this.classId = i;
    }

    /**
     * Writes field numbers 1 to 8 and 10 to 15, never 9, which are the same numbers case 26 of
     * createFromParcel reads, so the two must be edited together; the int argument is passed
     * through unchanged to the nested parcelable and array writers.
     */
    public static void writeGetServiceRequest(GetServiceRequest getServiceRequest, Parcel parcel, int i) {
        // The position returned here is kept and handed to zzsk.zzb at the very end, so every
        // field below is written between that opening and closing call.
        int headerStart = zzsk.zza(parcel, 20293);
        // Each plain int field is preceded by a zzsk.zzc call with its field number and 4, the
        // byte length of the int written next; fields 1, 2 and 3 follow this pattern.
        zzsk.zzc(parcel, 1, 4);
        parcel.writeInt(getServiceRequest.zzc_2);
        zzsk.zzc(parcel, 2, 4);
        parcel.writeInt(getServiceRequest.zzd);
        zzsk.zzc(parcel, 3, 4);
        parcel.writeInt(getServiceRequest.zze);
        zzsk.writeString(parcel, 4, getServiceRequest.zzf);
        // The binder field is only opened, written and closed when non-null; a null binder leaves
        // field 5 out entirely, and the reader then keeps its null default.
        IBinder iBinder = getServiceRequest.zzg;
        if (iBinder != null) {
            int binderStart = zzsk.zza(parcel, 5);
            parcel.writeStrongBinder(iBinder);
            zzsk.zzb(parcel, binderStart);
        }
        // Fields 6, 10 and 11 are written through writeTypedArray, and field 8 is written below
        // through writeParcelable, each with the caller's flags.
        zzsk.writeTypedArray(parcel, 6, getServiceRequest.zzh, i);
        // A null Bundle is omitted rather than written empty. Case 26 then falls back to its
        // freshly created empty Bundle, so a null here comes back as an empty Bundle, not null.
        Bundle bundle = getServiceRequest.zzi;
        if (bundle != null) {
            int bundleStart = zzsk.zza(parcel, 7);
            parcel.writeBundle(bundle);
            zzsk.zzb(parcel, bundleStart);
        }
        zzsk.writeParcelable(parcel, 8, getServiceRequest.zzj, i);
        zzsk.writeTypedArray(parcel, 10, getServiceRequest.zzk, i);
        zzsk.writeTypedArray(parcel, 11, getServiceRequest.zzl, i);
        zzsk.zzc(parcel, 12, 4);
        // Booleans travel as ints, 1 for true and 0 for false; case 26 reads them back through
        // zzsj.readBoolean.
        parcel.writeInt(getServiceRequest.zzm ? 1 : 0);
        zzsk.zzc(parcel, 13, 4);
        parcel.writeInt(getServiceRequest.zzn);
        zzsk.zzc(parcel, 14, 4);
        parcel.writeInt(getServiceRequest.zzo ? 1 : 0);
        zzsk.writeString(parcel, 15, getServiceRequest.zzp);
        // Closes the object opened with headerStart; it must run after the last field so that
        // every field lies inside it.
        zzsk.zzb(parcel, headerStart);
    }

    /**
     * Reads exactly one object of the type chosen by classId from the Parcel's current position.
     * For the untagged cases the read order must match the order the writer used, because Parcel
     * values carry no names.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.classId) {
            case 0:
                return new FragmentState(parcel);
            case 1:
                // The result code is read first, then an int flag; a flag of 0 yields a null
                // Intent without reading further, and any other value reads the Intent that
                // follows.
                return new ActivityResult(parcel.readInt(), parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel));
            case 2:
                // Reads two nested parcelables, each with its own class's loader, then two ints,
                // in the order the IntentSenderRequest constructor expects them.
                return new IntentSenderRequest((IntentSender) parcel.readParcelable(IntentSender.class.getClassLoader()), (Intent) parcel.readParcelable(Intent.class.getClassLoader()), parcel.readInt(), parcel.readInt());
            case 3:
                // Only a single int is read for this state, straight into openSubMenuId.
                ActionMenuPresenter$SavedState savedState = new ActionMenuPresenter$SavedState();
                savedState.openSubMenuId = parcel.readInt();
                return savedState;
            case 4:
                // The constructor is given the Parcel first, and the one byte read after it is
                // taken as true when nonzero.
                AppCompatSpinner$SavedState spinnerState = new AppCompatSpinner$SavedState(parcel);
                spinnerState.mShowDropdown = parcel.readByte() != 0;
                return spinnerState;
            case 5:
                // As with the spinner state, the constructor sees the Parcel before the scroll
                // position int is read.
                NestedScrollView$SavedState scrollState = new NestedScrollView$SavedState(parcel);
                scrollState.scrollPosition = parcel.readInt();
                return scrollState;
            case 6:
                return new BackStackRecordState(parcel);
            case 7:
                return new BackStackState(parcel);
            case 8:
                // Reads the who string, then the request code; a null string in the Parcel leaves
                // mWho null.
                FragmentManager$LaunchedFragmentInfo launchedFragmentInfo = new FragmentManager$LaunchedFragmentInfo();
                launchedFragmentInfo.mWho = parcel.readString();
                launchedFragmentInfo.mRequestCode = parcel.readInt();
                return launchedFragmentInfo;
            case 9:
                // Every field is then filled from the Parcel, so the initial values assigned first
                // are replaced by what is read. The read order is active list, added list,
                // back-stack array, back-stack index, primary navigation who, back-stack keys,
                // back-stack states, then launched fragments.
                FragmentManagerState fragmentManagerState = new FragmentManagerState();
                fragmentManagerState.mPrimaryNavActiveWho = null;
                fragmentManagerState.mBackStackStateKeys = new ArrayList();
                fragmentManagerState.mBackStackStates = new ArrayList();
                fragmentManagerState.mActive = parcel.createStringArrayList();
                fragmentManagerState.mAdded = parcel.createStringArrayList();
                // Nested records are rebuilt through their CREATOR fields, which may themselves be
                // instances of this class with another classId.
                fragmentManagerState.mBackStack = parcel.createTypedArray(BackStackRecordState.CREATOR);
                fragmentManagerState.mBackStackIndex = parcel.readInt();
                fragmentManagerState.mPrimaryNavActiveWho = parcel.readString();
                fragmentManagerState.mBackStackStateKeys = parcel.createStringArrayList();
                fragmentManagerState.mBackStackStates = parcel.createTypedArrayList(BackStackState.CREATOR);
                fragmentManagerState.mLaunchedFragments = parcel.createTypedArrayList(FragmentManager$LaunchedFragmentInfo.CREATOR);
                return fragmentManagerState;
            case 10:
                // Anchor position, offset, then a flag stored as an int; only exactly 1 counts as
                // true, so 0 and any other value give false.
                LinearLayoutManager$SavedState savedState2 = new LinearLayoutManager$SavedState();
                savedState2.mAnchorPosition = parcel.readInt();
                savedState2.mAnchorOffset = parcel.readInt();
                savedState2.mAnchorLayoutFromEnd = parcel.readInt() == 1;
                return savedState2;
            case 11:
                StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem fullSpanItem = new StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem();
                fullSpanItem.mPosition = parcel.readInt();
                fullSpanItem.mGapDir = parcel.readInt();
                fullSpanItem.mHasUnwantedGapAfter = parcel.readInt() == 1;
                // A length prefix of 0 or below allocates nothing and reads no array, leaving
                // mGapPerSpan as the new object had it. For example, a prefix of 3 allocates
                // int[3] and reads it.
                int readInt = parcel.readInt();
                if (readInt > 0) {
                    int[] iArr = new int[readInt];
                    fullSpanItem.mGapPerSpan = iArr;
                    // Parcel.readIntArray reads its own length prefix and requires it to match the
                    // array it is given, so the Parcel holds the length twice: once for the check
                    // above, once for this call.
                    parcel.readIntArray(iArr);
                }
                return fullSpanItem;
            case 12:
                StaggeredGridLayoutManager$SavedState savedState3 = new StaggeredGridLayoutManager$SavedState();
                savedState3.mAnchorPosition = parcel.readInt();
                savedState3.mVisibleAnchorPosition = parcel.readInt();
                // The raw size is stored in mSpanOffsetsSize even when it is 0 or negative; only a
                // positive size allocates and fills mSpanOffsets. The same rule applies to the
                // span lookup size read next.
                int readInt2 = parcel.readInt();
                savedState3.mSpanOffsetsSize = readInt2;
                if (readInt2 > 0) {
                    int[] iArr2 = new int[readInt2];
                    savedState3.mSpanOffsets = iArr2;
                    parcel.readIntArray(iArr2);
                }
                int readInt3 = parcel.readInt();
                savedState3.mSpanLookupSize = readInt3;
                if (readInt3 > 0) {
                    int[] iArr3 = new int[readInt3];
                    savedState3.mSpanLookup = iArr3;
                    parcel.readIntArray(iArr3);
                }
                // Three int flags follow the arrays, each true only when equal to 1.
                savedState3.mReverseLayout = parcel.readInt() == 1;
                savedState3.mAnchorLayoutFromEnd = parcel.readInt() == 1;
                savedState3.mLastLayoutRTL = parcel.readInt() == 1;
                // The full-span items are read as an untyped list using the loader of the
                // full-span item class.
                savedState3.mFullSpanItems = parcel.readArrayList(StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem.class.getClassLoader());
                return savedState3;
            case 13:
                // The constructor is handed the Parcel and does all the reading for this type.
                return new SwipeRefreshLayout$SavedState(parcel);
            case 14:
                return new ParcelImpl(parcel);
            case 15:
                // LogMessage is rebuilt through its generated kotlinx serializer. A Fragment$7
                // built over this Parcel is passed where deserialize expects its decoder, so the
                // field order is whatever that serializer defines.
                return (LogMessage) LogMessage$$serializer.INSTANCE.deserialize(new Fragment$7(parcel));
            case 16:
                // From here on each case reads a tagged object: validateObjectHeader returns an
                // end position, and fields are consumed one header at a time until the Parcel
                // position reaches that end. Fields may arrive in any order. A field that never
                // appears keeps the default set before the loop, and a field that appears twice
                // keeps its later value.
                int googleSignInEnd = zzsj.validateObjectHeader(parcel);
                String str = null;
                String str2 = null;
                String str3 = null;
                String str4 = null;
                Uri uri = null;
                String str5 = null;
                String str6 = null;
                ArrayList arrayList = null;
                String str7 = null;
                String str8 = null;
                long j = 0;
                int i2 = 0;
                // Stops as soon as dataPosition reaches googleSignInEnd, so the loop reads no data
                // that belongs to whatever follows this object.
                while (parcel.dataPosition() < googleSignInEnd) {
                    int readInt4 = parcel.readInt();
                    // Only the low 16 bits of the header select the field, because the cast to
                    // char drops the rest; a header of 0x00040002, for example, selects field 2.
                    // The whole header is still passed to each zzsj reader.
                    switch ((char) readInt4) {
                        case 1:
                            i2 = zzsj.readInt(parcel, readInt4);
                            break;
                        case 2:
                            str = zzsj.createString(parcel, readInt4);
                            break;
                        case 3:
                            str2 = zzsj.createString(parcel, readInt4);
                            break;
                        case 4:
                            str3 = zzsj.createString(parcel, readInt4);
                            break;
                        case 5:
                            str4 = zzsj.createString(parcel, readInt4);
                            break;
                        case 6:
                            uri = (Uri) zzsj.createParcelable(readInt4, parcel, Uri.CREATOR);
                            break;
                        case 7:
                            str5 = zzsj.createString(parcel, readInt4);
                            break;
                        case 8:
                            j = zzsj.readLong(parcel, readInt4);
                            break;
                        case 9:
                            str6 = zzsj.createString(parcel, readInt4);
                            break;
                        case 10:
                            arrayList = zzsj.createTypedList(readInt4, parcel, Scope.CREATOR);
                            break;
                        case 11:
                            str7 = zzsj.createString(parcel, readInt4);
                            break;
                        case 12:
                            str8 = zzsj.createString(parcel, readInt4);
                            break;
                        // Field numbers without a case go to skipUnknownField together with their
                        // header, and decoding continues with the next header.
                        default:
                            zzsj.skipUnknownField(parcel, readInt4);
                            break;
                    }
                }
                // Checked after the loop against the same end position; the object is built only
                // once this call returns.
                zzsj.ensureAtEnd(parcel, googleSignInEnd);
                // The constructor arguments follow field numbers 1 to 12 in order. The long field
                // 8 defaults to 0 and every object field defaults to null when absent.
                return new GoogleSignInAccount(i2, str, str2, str3, str4, uri, str5, j, str6, arrayList, str7, str8);
            case 17:
                // Scope has two fields: an int as field 1 and a string as field 2; other field
                // numbers are skipped.
                int scopeEnd = zzsj.validateObjectHeader(parcel);
                String str9 = null;
                int i3 = 0;
                while (parcel.dataPosition() < scopeEnd) {
                    int readInt5 = parcel.readInt();
                    char c = (char) readInt5;
                    if (c == 1) {
                        i3 = zzsj.readInt(parcel, readInt5);
                    } else if (c != 2) {
                        zzsj.skipUnknownField(parcel, readInt5);
                    } else {
                        str9 = zzsj.createString(parcel, readInt5);
                    }
                }
                zzsj.ensureAtEnd(parcel, scopeEnd);
                // If field 2 is missing, the Scope is built with a null string and, when field 1
                // is also missing, a version of 0.
                return new Scope(i3, str9);
            case 18:
                // Status reads field 1 as an int, field 2 as a string, field 3 as a PendingIntent
                // and field 4 as a ConnectionResult; each of them keeps its 0 or null default when
                // absent.
                int statusEnd = zzsj.validateObjectHeader(parcel);
                String str10 = null;
                PendingIntent pendingIntent = null;
                ConnectionResult connectionResult = null;
                int i4 = 0;
                while (parcel.dataPosition() < statusEnd) {
                    int readInt6 = parcel.readInt();
                    char c2 = (char) readInt6;
                    if (c2 == 1) {
                        i4 = zzsj.readInt(parcel, readInt6);
                    } else if (c2 == 2) {
                        str10 = zzsj.createString(parcel, readInt6);
                    } else if (c2 == 3) {
                        pendingIntent = (PendingIntent) zzsj.createParcelable(readInt6, parcel, PendingIntent.CREATOR);
                    } else if (c2 != 4) {
                        zzsj.skipUnknownField(parcel, readInt6);
                    } else {
                        connectionResult = (ConnectionResult) zzsj.createParcelable(readInt6, parcel, ConnectionResult.CREATOR);
                    }
                }
                zzsj.ensureAtEnd(parcel, statusEnd);
                return new Status(i4, str10, pendingIntent, connectionResult);
            case 19:
                // TelemetryData has an int as field 1 and a list of MethodInvocation objects as
                // field 2. Each list element is rebuilt through MethodInvocation.CREATOR, which
                // may be case 20 of this same class.
                int telemetryDataEnd = zzsj.validateObjectHeader(parcel);
                int i5 = 0;
                ArrayList arrayList2 = null;
                while (parcel.dataPosition() < telemetryDataEnd) {
                    int readInt7 = parcel.readInt();
                    char c3 = (char) readInt7;
                    if (c3 == 1) {
                        i5 = zzsj.readInt(parcel, readInt7);
                    } else if (c3 != 2) {
                        zzsj.skipUnknownField(parcel, readInt7);
                    } else {
                        arrayList2 = zzsj.createTypedList(readInt7, parcel, MethodInvocation.CREATOR);
                    }
                }
                zzsj.ensureAtEnd(parcel, telemetryDataEnd);
                return new TelemetryData(i5, arrayList2);
            case 20:
                // MethodInvocation uses fields 1 to 9: three ints, two longs, two strings and two
                // more ints.
                int methodInvocationEnd = zzsj.validateObjectHeader(parcel);
                int i6 = 0;
                int i7 = 0;
                int i8 = 0;
                long j2 = 0;
                long j3 = 0;
                String str11 = null;
                String str12 = null;
                int i9 = 0;
                // Unlike the other ints, field 9 defaults to -1, so a Parcel without field 9 gives
                // -1 rather than 0.
                int i10 = -1;
                while (parcel.dataPosition() < methodInvocationEnd) {
                    int readInt8 = parcel.readInt();
                    switch ((char) readInt8) {
                        case 1:
                            i6 = zzsj.readInt(parcel, readInt8);
                            break;
                        case 2:
                            i7 = zzsj.readInt(parcel, readInt8);
                            break;
                        case 3:
                            i8 = zzsj.readInt(parcel, readInt8);
                            break;
                        case 4:
                            j2 = zzsj.readLong(parcel, readInt8);
                            break;
                        case 5:
                            j3 = zzsj.readLong(parcel, readInt8);
                            break;
                        case 6:
                            str11 = zzsj.createString(parcel, readInt8);
                            break;
                        case 7:
                            str12 = zzsj.createString(parcel, readInt8);
                            break;
                        case 8:
                            i9 = zzsj.readInt(parcel, readInt8);
                            break;
                        case 9:
                            i10 = zzsj.readInt(parcel, readInt8);
                            break;
                        default:
                            zzsj.skipUnknownField(parcel, readInt8);
                            break;
                    }
                }
                zzsj.ensureAtEnd(parcel, methodInvocationEnd);
                // Arguments are passed in field-number order 1 through 9.
                return new MethodInvocation(i6, i7, i8, j2, j3, str11, str12, i9, i10);
            case 21:
                // Fields 1 and 3 are ints, field 2 an Account and field 4 a GoogleSignInAccount,
                // which is rebuilt by case 16 of this class when its CREATOR is an instance of
                // this class.
                int accountRequestEnd = zzsj.validateObjectHeader(parcel);
                GoogleSignInAccount googleSignInAccount = null;
                Account account = null;
                int i11 = 0;
                int i12 = 0;
                while (parcel.dataPosition() < accountRequestEnd) {
                    int readInt9 = parcel.readInt();
                    char c4 = (char) readInt9;
                    if (c4 == 1) {
                        i11 = zzsj.readInt(parcel, readInt9);
                    } else if (c4 == 2) {
                        account = (Account) zzsj.createParcelable(readInt9, parcel, Account.CREATOR);
                    } else if (c4 == 3) {
                        i12 = zzsj.readInt(parcel, readInt9);
                    } else if (c4 != 4) {
                        zzsj.skipUnknownField(parcel, readInt9);
                    } else {
                        googleSignInAccount = (GoogleSignInAccount) zzsj.createParcelable(readInt9, parcel, GoogleSignInAccount.CREATOR);
                    }
                }
                zzsj.ensureAtEnd(parcel, accountRequestEnd);
                // Arguments are again in field-number order 1 to 4.
                return new zat(i11, account, i12, googleSignInAccount);
            case 22:
                // zav reads an int, a binder, a ConnectionResult and two booleans as fields 1 to
                // 5.
                int connectionResponseEnd = zzsj.validateObjectHeader(parcel);
                int i13 = 0;
                IBinder iBinder = null;
                ConnectionResult connectionResult2 = null;
                boolean z = false;
                boolean z2 = false;
                while (parcel.dataPosition() < connectionResponseEnd) {
                    int readInt10 = parcel.readInt();
                    char c5 = (char) readInt10;
                    if (c5 == 1) {
                        i13 = zzsj.readInt(parcel, readInt10);
                    } else if (c5 == 2) {
                        // The binder is read by hand: a size of 0 means null and reads nothing.
                        // Otherwise the binder is read and the position is moved to the field
                        // start plus its size, so the next header is found even if the binder took
                        // fewer bytes.
                        int readSize = zzsj.readSize(parcel, readInt10);
                        int dataPosition = parcel.dataPosition();
                        if (readSize == 0) {
                            iBinder = null;
                        } else {
                            iBinder = parcel.readStrongBinder();
                            parcel.setDataPosition(dataPosition + readSize);
                        }
                    } else if (c5 == 3) {
                        connectionResult2 = (ConnectionResult) zzsj.createParcelable(readInt10, parcel, ConnectionResult.CREATOR);
                    } else if (c5 == 4) {
                        z = zzsj.readBoolean(parcel, readInt10);
                    } else if (c5 != 5) {
                        zzsj.skipUnknownField(parcel, readInt10);
                    } else {
                        z2 = zzsj.readBoolean(parcel, readInt10);
                    }
                }
                zzsj.ensureAtEnd(parcel, connectionResponseEnd);
                return new zav(i13, iBinder, connectionResult2, z, z2);
            case 23:
                // RootTelemetryConfiguration reads ints as fields 1, 4 and 5 and booleans as
                // fields 2 and 3.
                int rootTelemetryEnd = zzsj.validateObjectHeader(parcel);
                int i14 = 0;
                int i15 = 0;
                int i16 = 0;
                boolean z3 = false;
                boolean z4 = false;
                while (parcel.dataPosition() < rootTelemetryEnd) {
                    int readInt11 = parcel.readInt();
                    char c6 = (char) readInt11;
                    if (c6 == 1) {
                        i14 = zzsj.readInt(parcel, readInt11);
                    } else if (c6 == 2) {
                        z3 = zzsj.readBoolean(parcel, readInt11);
                    } else if (c6 == 3) {
                        z4 = zzsj.readBoolean(parcel, readInt11);
                    } else if (c6 == 4) {
                        i15 = zzsj.readInt(parcel, readInt11);
                    } else if (c6 != 5) {
                        zzsj.skipUnknownField(parcel, readInt11);
                    } else {
                        i16 = zzsj.readInt(parcel, readInt11);
                    }
                }
                zzsj.ensureAtEnd(parcel, rootTelemetryEnd);
                // The constructor order differs from field order: it takes fields 1, 4 and 5
                // first, then 2 and 3. For example, field 4 becomes the second argument, not the
                // fourth.
                return new RootTelemetryConfiguration(i14, i15, i16, z3, z4);
            case 24:
                // zzk uses fields 1 to 4: a Bundle, a Feature array, an int and a
                // ConnectionTelemetryConfiguration.
                int connectionInfoEnd = zzsj.validateObjectHeader(parcel);
                Bundle bundle = null;
                Feature[] featureArr = null;
                int i17 = 0;
                ConnectionTelemetryConfiguration connectionTelemetryConfiguration = null;
                while (parcel.dataPosition() < connectionInfoEnd) {
                    int readInt12 = parcel.readInt();
                    char c7 = (char) readInt12;
                    if (c7 == 1) {
                        // A zero size yields a null Bundle. Otherwise the Bundle is read and the
                        // position jumps to the field's declared end, as with the binder in case
                        // 22.
                        int readSize2 = zzsj.readSize(parcel, readInt12);
                        int dataPosition2 = parcel.dataPosition();
                        if (readSize2 == 0) {
                            bundle = null;
                        } else {
                            bundle = parcel.readBundle();
                            parcel.setDataPosition(dataPosition2 + readSize2);
                        }
                    } else if (c7 == 2) {
                        featureArr = (Feature[]) zzsj.createTypedArray(readInt12, parcel, Feature.CREATOR);
                    } else if (c7 == 3) {
                        i17 = zzsj.readInt(parcel, readInt12);
                    } else if (c7 != 4) {
                        zzsj.skipUnknownField(parcel, readInt12);
                    } else {
                        connectionTelemetryConfiguration = (ConnectionTelemetryConfiguration) zzsj.createParcelable(readInt12, parcel, ConnectionTelemetryConfiguration.CREATOR);
                    }
                }
                zzsj.ensureAtEnd(parcel, connectionInfoEnd);
                // zzk is built with its no-argument constructor, and its four fields are then
                // assigned directly from the decoded values.
                zzk connectionInfo = new zzk();
                connectionInfo.zza = bundle;
                connectionInfo.zzb = featureArr;
                connectionInfo.zzc = i17;
                connectionInfo.zzd = connectionTelemetryConfiguration;
                return connectionInfo;
            case 25:
                // ConnectionTelemetryConfiguration takes a nested RootTelemetryConfiguration as
                // field 1, booleans as fields 2 and 3, int arrays as fields 4 and 6, and an int as
                // field 5.
                int connectionTelemetryEnd = zzsj.validateObjectHeader(parcel);
                int i18 = 0;
                RootTelemetryConfiguration rootTelemetryConfiguration = null;
                boolean z5 = false;
                boolean z6 = false;
                int[] iArr4 = null;
                int[] iArr5 = null;
                while (parcel.dataPosition() < connectionTelemetryEnd) {
                    int readInt13 = parcel.readInt();
                    switch ((char) readInt13) {
                        case 1:
                            rootTelemetryConfiguration = (RootTelemetryConfiguration) zzsj.createParcelable(readInt13, parcel, RootTelemetryConfiguration.CREATOR);
                            break;
                        case 2:
                            z5 = zzsj.readBoolean(parcel, readInt13);
                            break;
                        case 3:
                            z6 = zzsj.readBoolean(parcel, readInt13);
                            break;
                        case 4:
                            // A zero-size field gives a null array. Otherwise
                            // Parcel.createIntArray reads the length-prefixed array and the
                            // position jumps to the field end; field 6 below is read the same way.
                            int readSize3 = zzsj.readSize(parcel, readInt13);
                            int dataPosition3 = parcel.dataPosition();
                            if (readSize3 == 0) {
                                iArr4 = null;
                            } else {
                                iArr4 = parcel.createIntArray();
                                parcel.setDataPosition(dataPosition3 + readSize3);
                            }
                            break;
                        case 5:
                            i18 = zzsj.readInt(parcel, readInt13);
                            break;
                        case 6:
                            int readSize4 = zzsj.readSize(parcel, readInt13);
                            int dataPosition4 = parcel.dataPosition();
                            if (readSize4 == 0) {
                                iArr5 = null;
                            } else {
                                iArr5 = parcel.createIntArray();
                                parcel.setDataPosition(dataPosition4 + readSize4);
                            }
                            break;
                        default:
                            zzsj.skipUnknownField(parcel, readInt13);
                            break;
                    }
                }
                zzsj.ensureAtEnd(parcel, connectionTelemetryEnd);
                // Arguments follow field order 1 to 6, except the int field 5 sits between the two
                // arrays.
                return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, z5, z6, iArr4, i18, iArr5);
            case 26:
                // GetServiceRequest is the counterpart of writeGetServiceRequest: field numbers 1
                // to 8 and 10 to 15, with 9 read by neither side.
                int serviceRequestEnd = zzsj.validateObjectHeader(parcel);
                // When fields 6, 10 or 11 are missing, the arrays fall back to GetServiceRequest's
                // static zza and zzb values rather than null; both feature arrays start from zzb.
                Scope[] scopeArr = GetServiceRequest.zza;
                Feature[] featureArr2 = GetServiceRequest.zzb;
                // The Bundle starts as a new empty Bundle, so an absent field 7 gives an empty
                // Bundle, while a field 7 of size 0 gives null.
                Bundle bundle2 = new Bundle();
                Scope[] scopeArr2 = scopeArr;
                String str13 = null;
                IBinder iBinder2 = null;
                Account account2 = null;
                String str14 = null;
                Feature[] featureArr3 = featureArr2;
                Feature[] featureArr4 = featureArr3;
                int i19 = 0;
                int i20 = 0;
                int i21 = 0;
                int i22 = 0;
                boolean z7 = false;
                boolean z8 = false;
                while (parcel.dataPosition() < serviceRequestEnd) {
                    int readInt14 = parcel.readInt();
                    switch ((char) readInt14) {
                        case 1:
                            i19 = zzsj.readInt(parcel, readInt14);
                            break;
                        case 2:
                            i20 = zzsj.readInt(parcel, readInt14);
                            break;
                        case 3:
                            i21 = zzsj.readInt(parcel, readInt14);
                            break;
                        case 4:
                            str13 = zzsj.createString(parcel, readInt14);
                            break;
                        case 5:
                            // Same size-guarded binder read as in case 22, with the same jump to
                            // the field end.
                            int readSize5 = zzsj.readSize(parcel, readInt14);
                            int dataPosition5 = parcel.dataPosition();
                            if (readSize5 == 0) {
                                iBinder2 = null;
                            } else {
                                iBinder2 = parcel.readStrongBinder();
                                parcel.setDataPosition(dataPosition5 + readSize5);
                            }
                            break;
                        case 6:
                            scopeArr2 = (Scope[]) zzsj.createTypedArray(readInt14, parcel, Scope.CREATOR);
                            break;
                        case 7:
                            // Size-guarded Bundle read: this replaces the empty default with null
                            // when the size is 0.
                            int readSize6 = zzsj.readSize(parcel, readInt14);
                            int dataPosition6 = parcel.dataPosition();
                            if (readSize6 == 0) {
                                bundle2 = null;
                            } else {
                                bundle2 = parcel.readBundle();
                                parcel.setDataPosition(dataPosition6 + readSize6);
                            }
                            break;
                        case 8:
                            account2 = (Account) zzsj.createParcelable(readInt14, parcel, Account.CREATOR);
                            break;
                        case 10:
                            featureArr3 = (Feature[]) zzsj.createTypedArray(readInt14, parcel, Feature.CREATOR);
                            break;
                        case 11:
                            featureArr4 = (Feature[]) zzsj.createTypedArray(readInt14, parcel, Feature.CREATOR);
                            break;
                        case 12:
                            z7 = zzsj.readBoolean(parcel, readInt14);
                            break;
                        case 13:
                            i22 = zzsj.readInt(parcel, readInt14);
                            break;
                        case 14:
                            z8 = zzsj.readBoolean(parcel, readInt14);
                            break;
                        case 15:
                            str14 = zzsj.createString(parcel, readInt14);
                            break;
                        default:
                            zzsj.skipUnknownField(parcel, readInt14);
                            break;
                    }
                }
                zzsj.ensureAtEnd(parcel, serviceRequestEnd);
                // Arguments are in field-number order with 9 absent, the same order in which
                // writeGetServiceRequest emits them.
                return new GetServiceRequest(i19, i20, i21, str13, iBinder2, scopeArr2, bundle2, account2, featureArr3, featureArr4, z7, i22, z8, str14);
            case 27:
                // Field 1 is a boolean and field 2 an int.
                int availabilityEnd = zzsj.validateObjectHeader(parcel);
                boolean z10 = false;
                int i23 = 0;
                while (parcel.dataPosition() < availabilityEnd) {
                    int readInt15 = parcel.readInt();
                    char c8 = (char) readInt15;
                    if (c8 == 1) {
                        z10 = zzsj.readBoolean(parcel, readInt15);
                    } else if (c8 != 2) {
                        zzsj.skipUnknownField(parcel, readInt15);
                    } else {
                        i23 = zzsj.readInt(parcel, readInt15);
                    }
                }
                zzsj.ensureAtEnd(parcel, availabilityEnd);
                // The constructor takes the int from field 2 first and the boolean from field 1
                // second, the reverse of field order.
                return new ModuleAvailabilityResponse(i23, z10);
            case 28:
                // Only field 1, a PendingIntent, is read; every other field number is skipped, and
                // the intent stays null if field 1 is absent.
                int installIntentEnd = zzsj.validateObjectHeader(parcel);
                PendingIntent pendingIntent2 = null;
                while (parcel.dataPosition() < installIntentEnd) {
                    int readInt16 = parcel.readInt();
                    if (((char) readInt16) != 1) {
                        zzsj.skipUnknownField(parcel, readInt16);
                    } else {
                        pendingIntent2 = (PendingIntent) zzsj.createParcelable(readInt16, parcel, PendingIntent.CREATOR);
                    }
                }
                zzsj.ensureAtEnd(parcel, installIntentEnd);
                return new ModuleInstallIntentResponse(pendingIntent2);
            // Reached for classId 29 and for any id not listed above, including negative ones. It
            // reads an int as field 1 and a boolean as field 2 into a ModuleInstallResponse.
            default:
                int installResponseEnd = zzsj.validateObjectHeader(parcel);
                int i24 = 0;
                boolean z11 = false;
                while (parcel.dataPosition() < installResponseEnd) {
                    int readInt17 = parcel.readInt();
                    char c9 = (char) readInt17;
                    if (c9 == 1) {
                        i24 = zzsj.readInt(parcel, readInt17);
                    } else if (c9 != 2) {
                        zzsj.skipUnknownField(parcel, readInt17);
                    } else {
                        z11 = zzsj.readBoolean(parcel, readInt17);
                    }
                }
                zzsj.ensureAtEnd(parcel, installResponseEnd);
                return new ModuleInstallResponse(i24, z11);
        }
    }

    /**
     * Returns an array of the requested length whose element type matches the class
     * createFromParcel builds for the same classId; a negative length makes the array creation
     * throw.
     */
    @Override
    public final Object[] newArray(int i) {
        switch (this.classId) {
            case 0:
                return new FragmentState[i];
            case 1:
                return new ActivityResult[i];
            case 2:
                return new IntentSenderRequest[i];
            case 3:
                return new ActionMenuPresenter$SavedState[i];
            case 4:
                return new AppCompatSpinner$SavedState[i];
            case 5:
                return new NestedScrollView$SavedState[i];
            case 6:
                return new BackStackRecordState[i];
            case 7:
                return new BackStackState[i];
            case 8:
                return new FragmentManager$LaunchedFragmentInfo[i];
            case 9:
                return new FragmentManagerState[i];
            case 10:
                return new LinearLayoutManager$SavedState[i];
            case 11:
                return new StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem[i];
            case 12:
                return new StaggeredGridLayoutManager$SavedState[i];
            case 13:
                return new SwipeRefreshLayout$SavedState[i];
            case 14:
                return new ParcelImpl[i];
            case 15:
                return new LogMessage[i];
            case 16:
                return new GoogleSignInAccount[i];
            case 17:
                return new Scope[i];
            case 18:
                return new Status[i];
            case 19:
                return new TelemetryData[i];
            case 20:
                return new MethodInvocation[i];
            case 21:
                return new zat[i];
            case 22:
                return new zav[i];
            case 23:
                return new RootTelemetryConfiguration[i];
            case 24:
                return new zzk[i];
            case 25:
                return new ConnectionTelemetryConfiguration[i];
            case 26:
                return new GetServiceRequest[i];
            case 27:
                return new ModuleAvailabilityResponse[i];
            case 28:
                return new ModuleInstallIntentResponse[i];
            // Pairs with the default branch of createFromParcel, so unlisted ids give
            // ModuleInstallResponse arrays here too.
            default:
                return new ModuleInstallResponse[i];
        }
    }
}
