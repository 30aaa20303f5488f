package cris.icms.ntes; public class DataBaseHelper implements java.io.Serializable { public DataBaseHelper(){} public DataBaseHelper(android.content.Context c){} }
