// Stand-in for the Facebook SDK's internal logger: FBSdk only declares a field of this type.
package com.facebook.appevents;

public class InternalAppEventsLogger {
}
