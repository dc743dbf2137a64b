// Stand-in for the Firebase Realtime Database's DatabaseError: the local JSON file could not be read.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
