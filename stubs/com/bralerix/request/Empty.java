// Stand-in for the app's request model Empty (outside code not served by any registry): a JSON body with no fields, mapped by Empty$$JsonObjectMapper.
package com.bralerix.request;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Empty {

    public Empty() {
    }
}
