// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public abstract int getType();

    /** Writes the request's fields into the bundle that IWXAPI.sendReq hands to WeChat. */
    public abstract void toBundle(Bundle bundle);
}
