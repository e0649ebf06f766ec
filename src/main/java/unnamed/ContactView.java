/*
 * Screen that displays one contact's account details.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.ui.base.ActivityContextProvider;

public interface ContactView extends ActivityContextProvider {
    void showContact(Account account);
}
