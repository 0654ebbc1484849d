package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /fee/insurances/.
 */
public class Insurance extends Response<List<InsuranceCompany>> {
}
