// Stand-in for the Firebase KTX entry object (com.google.firebase:firebase-common-ktx), which
// the Firebase extension properties hang on.
package com.google.firebase.ktx

object Firebase
