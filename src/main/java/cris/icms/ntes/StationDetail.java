package cris.icms.ntes; public class StationDetail extends Station {}
