package weaver.fw.com.listener;

/**
 * Hears how many people the contacts selection holds after each change.
 */
public interface AddressSelectedChangeListener {
    void changed(int selectCount);
}
