/*
 * Holds one Holder reference fixed at construction; a null holder is accepted without a check.
 */
package wrappers;

public final class Wrapper {

    public final Holder holder;

    public Wrapper(Holder holder) {
        this.holder = holder;
    }
}
