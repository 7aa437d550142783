#!/usr/bin/perl
# Removes android: attributes that the API 29 framework-res.apk (aapt's -I) does not know,
# keeping declare-styleable entries as local attrs so that the generated R field names stay.
use strict; use warnings; use File::Find;
my ($list, $res) = @ARGV; die "usage: api29-filter.pl ATTRS RESDIR\n" unless $res;
open my $l, '<', $list or die "$list: $!"; my %known = map { chomp; ($_ => 1) } <$l>; close $l;
sub slurp { local $/; open my $f, '<', $_[0] or die "$_[0]: $!"; my $s = <$f>; close $f; $s }
sub spit { open my $f, '>', $_[0] or die "$_[0]: $!"; print $f $_[1]; close $f }
find({ no_chdir => 1, wanted => sub {
  return unless /\.xml$/ && -f;
  my $file = $File::Find::name; my $s = slurp($file); my $o = $s;
  if ($File::Find::dir =~ m#/values[^/]*$#) {
    $s =~ s#<attr name="android:([A-Za-z0-9_]+)"[^>]*?/>#$known{$1} ? $& : "<attr name=\"android_$1\" format=\"float\"/>"#ge;
    $s =~ s#\s*<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>#$known{$1} ? $& : ""#gse;
  } else {
    $s =~ s#\s+android:([A-Za-z0-9_]+)="[^"]*"#$known{$1} ? $& : ""#ge;
  }
  spit($file, $s) if $s ne $o;
}}, $res);
