// Stand-in for the Parse Android SDK (not served by any registry): the result callback of a cloud function.
package com.parse;

public interface FunctionCallback<T> {
    void done(T object, ParseException e);
}
