// Stand-in for Firebase Realtime Database, which is not served here (see README): marks a model
// class; stored properties that the class lacks are ignored on read (the stand-in always does so).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
