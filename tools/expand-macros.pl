#!/usr/bin/perl
# Inlines aapt2 <macro> resources (which aapt v1 can't read) in one AAR's res folder.
use strict; use warnings; use File::Find;
my $res = shift or die "usage: expand-macros.pl RESDIR\n";
my (@values, @all, %macro);
find({ no_chdir => 1, wanted => sub { return unless /\.xml$/ && -f; push @all, $File::Find::name;
           push @values, $File::Find::name if $File::Find::dir =~ m#/values[^/]*$#; }}, $res);
sub slurp { local $/; open my $f, '<', $_[0] or die "$_[0]: $!"; my $s = <$f>; close $f; $s }
sub spit { open my $f, '>', $_[0] or die "$_[0]: $!"; print $f $_[1]; close $f }
for my $file (@values) {
  my $s = slurp($file);
  $macro{$1} = $2 while $s =~ m#<macro name="([^"]+)">(.*?)</macro>#gs;
}
exit 0 unless %macro;
for (1 .. 10) {
  my $changed = 0;
  for my $k (keys %macro) { $changed++ if $macro{$k} =~ s#\@macro/([A-Za-z0-9_.]+)#exists $macro{$1} ? $macro{$1} : "\@macro/$1"#ge; }
  last unless $changed;
}
for my $file (@all) {
  my $s = slurp($file); my $o = $s;
  $s =~ s#\s*<macro name="[^"]+">.*?</macro>##gs;
  $s =~ s#\@macro/([A-Za-z0-9_.]+)#exists $macro{$1} ? $macro{$1} : "\@macro/$1"#ge;
  spit($file, $s) if $s ne $o;
}
