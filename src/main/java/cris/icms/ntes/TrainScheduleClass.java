package cris.icms.ntes; public class TrainScheduleClass implements java.io.Serializable { public TrainScheduleClass(){} public TrainScheduleClass(android.content.Context c){} }
