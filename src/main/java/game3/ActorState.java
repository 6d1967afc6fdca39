package game3;

/**
 * A text entry tagged with a numeric state.
 */
public final class ActorState {
  // -----------------------------------------------------------------------
  // Fields
  // -----------------------------------------------------------------------
  
  /** The state type identifier. */
  public short state = 0;
  
  /** Secondary value. */
  public short flags = 0;
  
  /** Descriptive text for the state. */
  public String text = "";

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------
  
  /**
   * Creates a new state entry.
   *
   * @param id   state identifier (not stored)
   * @param text descriptive text
   * @param type state type
   */
  public ActorState(int id, String text, byte type) {
    // The id argument is discarded; only text and type are kept, and flags keeps its initial 0.
    this.text = text;
    // The byte widens to short with its sign kept, so a negative type gives a negative state.
    this.state = type;
  }

  // -----------------------------------------------------------------------
  // State checks
  // -----------------------------------------------------------------------
  
  /** Returns true if state is 0. */
  public final boolean isState0() {
    return state == 0;
  }

  /** Returns true if state is 1. */
  public final boolean isState1() {
    return state == 1;
  }

  /** Returns true if state is 2. */
  public final boolean isState2() {
    return state == 2;
  }

  /** Returns true if state is 3. */
  public final boolean isState3() {
    return state == 3;
  }

  /** Returns true if state is 4. */
  public final boolean isState4() {
    return state == 4;
  }

  /** Returns true if state is 5. */
  public final boolean isState5() {
    return state == 5;
  }

  /** Returns true if state is 7. */
  public final boolean isState7() {
    // There is no check for state 6; this one tests 7.
    return state == 7;
  }
}
