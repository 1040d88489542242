package in.almerio.jamnaretailer.Fragment;

import in.almerio.jamnaretailer.R;

/**
 * Terms and conditions screen of the home drawer, shown like the support screen.
 */
public class FragmentTermsCondition extends FragmentSupport {

    @Override
    int layout() {
        return R.layout.fragment_terms_condition;
    }
}
