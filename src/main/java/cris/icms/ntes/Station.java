package cris.icms.ntes; public class Station implements java.io.Serializable { public Station(){} public Station(android.content.Context c){} }
