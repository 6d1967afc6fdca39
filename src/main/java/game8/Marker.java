package game8;

public final class Marker {}
