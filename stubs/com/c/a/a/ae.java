// Stand-in name for loopj android-async-http's RequestParams under the obfuscated name the code
// uses; hands on to the real library. a(...) = put, b(...) = add.
package com.c.a.a;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ae extends RequestParams {

    public ae() {
        super();
    }

    public ae(String key, String value) {
        super(key, value);
    }

    /** put(String, String) */
    public void a(String key, String value) {
        put(key, value);
    }

    /** put(String, InputStream) */
    public void a(String key, InputStream stream) {
        put(key, stream);
    }

    /** put(String, File) */
    public void a(String key, File file) throws FileNotFoundException {
        put(key, file);
    }

    /** add(String, String) */
    public void b(String key, String value) {
        add(key, value);
    }
}
