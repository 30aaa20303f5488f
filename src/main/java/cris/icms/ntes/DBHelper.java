package cris.icms.ntes; public class DBHelper implements java.io.Serializable { public DBHelper(){} public DBHelper(android.content.Context c){} }
