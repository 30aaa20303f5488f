package cris.icms.ntes; public class CoachPosition implements java.io.Serializable { public CoachPosition(){} public CoachPosition(android.content.Context c){} }
